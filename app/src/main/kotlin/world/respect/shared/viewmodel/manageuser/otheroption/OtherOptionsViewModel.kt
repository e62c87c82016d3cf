/*
 * Keeps the school link typed on the other-options screen and turns it into the Login screen on
 * Next. A blank link sets the required message without any network call. Otherwise the trimmed
 * link is loaded through the client in viewModelScope, and the returned school entry is passed to
 * LoginRoute as a JSON string. Any exception from the load or the navigation sets the invalid-link
 * message instead.
 */
package world.respect.shared.viewmodel.manageuser.otheroption

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import world.respect.shared.domain.RespectClient
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.invalid_link
import world.respect.shared.generated.resources.required
import world.respect.shared.navigation.LoginRoute
import world.respect.shared.resources.UiText

data class OtherOptionsUiState(
    val link: String = "",
    val errorMessage: UiText? = null,
)

class OtherOptionsViewModel(
    private val client: RespectClient,
    private val navController: NavController,
) : ViewModel() {

    private val _uiState = MutableStateFlow(OtherOptionsUiState())

    val uiState = _uiState.asStateFlow()

    fun onLinkChanged(link: String) {
        // Building a new state rather than copying the old one drops any error message, so a shown
        // error clears as soon as the link is edited.
        _uiState.value = OtherOptionsUiState(link = link)
    }

    /** Fetches the school's directory entry at the link and opens Login for that school. */
    fun onClickNext() {
        val link = _uiState.value.link
        if (link.isBlank()) {
            _uiState.update { it.copy(errorMessage = UiText(Res.string.required)) }
            return
        }

        viewModelScope.launch {
            try {
                val school = client.getSchool(link.trim())
                navController.navigate(LoginRoute(Json.encodeToString(school)))
            } catch (e: Exception) {
                _uiState.update { it.copy(errorMessage = UiText(Res.string.invalid_link)) }
            }
        }
    }
}
