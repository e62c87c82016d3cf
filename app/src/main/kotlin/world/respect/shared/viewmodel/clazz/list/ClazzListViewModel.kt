/*
 * Fetches the signed-in school's classes once, when the view model is created, and opens a class's
 * detail screen by its guid. The list stays empty until the fetch completes.
 */
package world.respect.shared.viewmodel.clazz.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import world.respect.datalayer.school.model.Clazz
import world.respect.shared.domain.RespectClient
import world.respect.shared.navigation.ClazzDetailRoute

class ClazzListViewModel(
    client: RespectClient,
    private val navController: NavController,
) : ViewModel() {

    private val _clazzes = MutableStateFlow(emptyList<Clazz>())

    val clazzes = _clazzes.asStateFlow()

    init {
        viewModelScope.launch {
            _clazzes.value = client.classes()
        }
    }

    fun onClickClazz(clazz: Clazz) {
        // Only the guid is passed, because the detail screen refetches the class itself.
        navController.navigate(ClazzDetailRoute(clazz.guid))
    }
}
