/*
 * Collects a username and password for the chosen school, checks both locally, then signs in
 * through RespectClient.login and opens Home on success. Editing either field clears that field's
 * error and the form-wide message. From here the user can switch to invite-code sign-in, which
 * receives the same school as JSON.
 */
package world.respect.shared.viewmodel.manageuser.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.updateAndGet
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import world.respect.datalayer.respect.model.SchoolDirectoryEntry
import world.respect.shared.domain.RespectClient
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.connection_error
import world.respect.shared.generated.resources.required
import world.respect.shared.generated.resources.wrong_username_or_password
import world.respect.shared.navigation.InviteCodeRoute
import world.respect.shared.navigation.navigateToHome
import world.respect.shared.resources.UiText

/**
 * usernameError and passwordError mark blank fields, and errorText holds the message for a failed
 * sign-in.
 */
data class LoginUiState(
    val username: String = "",
    val password: String = "",
    val usernameError: UiText? = null,
    val passwordError: UiText? = null,
    val errorText: UiText? = null,
)

class LoginViewModel(
    private val client: RespectClient,
    private val navController: NavController,
    private val school: SchoolDirectoryEntry,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())

    val uiState = _uiState.asStateFlow()

    fun onUsernameChanged(username: String) {
        _uiState.update { it.copy(username = username, usernameError = null, errorText = null) }
    }

    fun onPasswordChanged(password: String) {
        _uiState.update { it.copy(password = password, passwordError = null, errorText = null) }
    }

    fun onClickLogin() {
        // Sets both field errors in one atomic update and reads back the result, so two blank
        // fields are flagged together. For example, a username of "  " with a password filled in
        // sets only usernameError.
        val state = _uiState.updateAndGet {
            it.copy(
                usernameError = if (it.username.isBlank()) UiText(Res.string.required) else null,
                passwordError = if (it.password.isBlank()) UiText(Res.string.required) else null,
            )
        }
        if (state.usernameError != null || state.passwordError != null) return

        viewModelScope.launch {
            val error = try {
                // The username is trimmed, but the password is sent exactly as typed.
                if (client.login(school, state.username.trim(), state.password)) {
                    navController.navigateToHome()
                    return@launch
                }
                Res.string.wrong_username_or_password
            } catch (e: Exception) {
                // Any thrown error, such as an unreachable server or a non-401 error status, maps
                // to connection_error.
                Res.string.connection_error
            }
            _uiState.update { it.copy(errorText = UiText(error)) }
        }
    }

    fun onClickInviteCode() {
        navController.navigate(InviteCodeRoute(Json.encodeToString(school)))
    }
}
