/*
 * Holds the typed invite code and redeems it with the school passed in; success sets the client's
 * account and opens Home. A refused code shows invalid_invite_code and any thrown error shows
 * connection_error. An empty code shows required without a request being sent.
 */
package world.respect.shared.viewmodel.manageuser.invitecode

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import world.respect.datalayer.respect.model.SchoolDirectoryEntry
import world.respect.shared.domain.RespectClient
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.connection_error
import world.respect.shared.generated.resources.invalid_invite_code
import world.respect.shared.generated.resources.required
import world.respect.shared.navigation.navigateToHome
import world.respect.shared.resources.UiText

data class InviteCodeUiState(
    val code: String = "",
    val errorMessage: UiText? = null,
)

/**
 * Signs in with an invite code from the school, as Login does with a username and password.
 */
class InviteCodeViewModel(
    private val client: RespectClient,
    private val navController: NavController,
    private val school: SchoolDirectoryEntry,
) : ViewModel() {

    private val _uiState = MutableStateFlow(InviteCodeUiState())

    val uiState = _uiState.asStateFlow()

    fun onCodeChanged(code: String) {
        // Replacing the whole state clears any error as soon as the code is edited.
        _uiState.value = InviteCodeUiState(code = code)
    }

    fun onClickNext() {
        val code = _uiState.value.code.trim()
        if (code.isEmpty()) {
            _uiState.update { it.copy(errorMessage = UiText(Res.string.required)) }
            return
        }

        viewModelScope.launch {
            // The try yields the message to show. On success it returns from the coroutine before
            // the state update, so no error is set.
            val error = try {
                if (client.redeemInviteCode(school, code)) {
                    navController.navigateToHome()
                    return@launch
                }
                Res.string.invalid_invite_code
            } catch (e: Exception) {
                // Any exception, including one thrown for a non-401 error status, is reported as a
                // connection error.
                Res.string.connection_error
            }
            _uiState.update { it.copy(errorMessage = UiText(error)) }
        }
    }
}
