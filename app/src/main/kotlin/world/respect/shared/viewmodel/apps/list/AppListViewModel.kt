/*
 * Exposes the stored compatible apps to the list screen as a database flow, and opens the link
 * entry screen to add one.
 */
package world.respect.shared.viewmodel.apps.list

import androidx.lifecycle.ViewModel
import androidx.navigation.NavController
import world.respect.shared.domain.RespectClient
import world.respect.shared.navigation.EnterLinkRoute

class AppListViewModel(
    client: RespectClient,
    private val navController: NavController,
) : ViewModel() {

    val apps = client.db.getCompatibleAppEntityDao().selectAllAsFlow()

    fun onClickAdd() {
        navController.navigate(EnterLinkRoute)
    }
}
