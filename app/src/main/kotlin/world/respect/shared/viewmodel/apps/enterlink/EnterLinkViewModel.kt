/*
 * Holds the typed link for the add-app screen and, on Next, fetches and stores the manifest
 * through RespectClient.addApp. Typing replaces the whole state, which clears any error. An empty
 * link is refused without a request. Any failure while fetching, parsing or storing shows
 * invalid_link.
 */
package world.respect.shared.viewmodel.apps.enterlink

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import world.respect.shared.domain.RespectClient
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.invalid_link
import world.respect.shared.generated.resources.required
import world.respect.shared.resources.UiText

data class EnterLinkUiState(
    val linkUrl: String = "",
    val errorMessage: UiText? = null,
)

class EnterLinkViewModel(
    private val client: RespectClient,
    private val navController: NavController,
) : ViewModel() {

    private val _uiState = MutableStateFlow(EnterLinkUiState())

    val uiState = _uiState.asStateFlow()

    fun onLinkChanged(linkUrl: String) {
        _uiState.value = EnterLinkUiState(linkUrl = linkUrl)
    }

    /** Stores the app whose manifest is at the link, then goes back to the apps list. */
    fun onClickNext() {
        // Trimmed only for checking and sending; the field keeps exactly what was typed.
        val link = _uiState.value.linkUrl.trim()
        if (link.isEmpty()) {
            _uiState.update { it.copy(errorMessage = UiText(Res.string.required)) }
            return
        }

        // A second tap while a fetch runs starts another fetch, and both upsert the same uid row.
        viewModelScope.launch {
            try {
                client.addApp(link)
                navController.popBackStack()
            } catch (e: Exception) {
                _uiState.update { it.copy(errorMessage = UiText(Res.string.invalid_link)) }
            }
        }
    }
}
