/*
 * Loads one class by guid from the school's roster and opens the person picker to enrol a teacher
 * or a student. clazz stays null until the first load finishes, and each load refetches the class
 * and replaces it.
 */
package world.respect.shared.viewmodel.clazz.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import world.respect.datalayer.school.model.Clazz
import world.respect.shared.domain.RespectClient
import world.respect.shared.navigation.PersonListRoute

class ClazzDetailViewModel(
    private val client: RespectClient,
    private val navController: NavController,
    private val guid: String,
) : ViewModel() {

    private val _clazz = MutableStateFlow<Clazz?>(null)

    val clazz = _clazz.asStateFlow()

    /** Loads the class from the school; called each time the screen shows, so new members appear. */
    fun load() {
        viewModelScope.launch {
            _clazz.value = client.clazz(guid)
        }
    }

    fun onClickAddTeacher() {
        // The role string reaches enrol unchanged and is sent as the enrollment role.
        navController.navigate(PersonListRoute(guid, "teacher"))
    }

    fun onClickAddStudent() {
        navController.navigate(PersonListRoute(guid, "student"))
    }
}
