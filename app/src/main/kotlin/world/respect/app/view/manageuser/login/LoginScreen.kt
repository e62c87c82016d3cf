/*
 * Draws a login form with Compose from the state held by a LoginViewModel. The first overload
 * collects the view model's uiState flow. It then hands the current value and the view model's
 * handlers to the second overload. That second overload only draws what LoginUiState holds and
 * reports edits and clicks back through callbacks. The fields are controlled, so a keystroke
 * changes the shown text only once a new state carries the new username or password.
 */
package world.respect.app.view.manageuser.login

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import org.jetbrains.compose.resources.stringResource
import world.respect.app.components.defaultItemPadding
import world.respect.app.components.defaultScreenPadding
import world.respect.app.components.uiTextStringResource
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.login
import world.respect.shared.generated.resources.password
import world.respect.shared.generated.resources.password_hint
import world.respect.shared.generated.resources.try_using_invite_code
import world.respect.shared.generated.resources.username
import world.respect.shared.viewmodel.manageuser.login.LoginUiState
import world.respect.shared.viewmodel.manageuser.login.LoginViewModel

@Composable
fun LoginScreen(
    viewModel: LoginViewModel,
){
    // collectAsState subscribes to the flow and recomposes this screen on each emitted state; the
    // by delegate makes uiState read as the latest value.
    val uiState by viewModel.uiState.collectAsState()

    // Login is wrapped in a lambda while the other handlers go in as method references; both forms
    // call the same view model methods.
    LoginScreen(
        uiState = uiState,
        onUsernameChanged = viewModel::onUsernameChanged,
        onPasswordChanged = viewModel::onPasswordChanged,
        onClickLogin = {
            viewModel.onClickLogin()
        },
        onClickInviteCode = viewModel::onClickInviteCode
    )
}

/**
 * Holds no state of its own, so it can be drawn from any LoginUiState without a view model;
 * onClickInviteCode defaults to doing nothing.
 */
@Composable
fun LoginScreen(
    uiState: LoginUiState,
    onUsernameChanged: (String) -> Unit,
    onPasswordChanged: (String) -> Unit,
    onClickLogin: () -> Unit,
    onClickInviteCode: () -> Unit = {},
){
    Column(
        modifier = Modifier
            .fillMaxSize()
            .defaultScreenPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // When usernameError is null, let yields null, so no supporting text slot is shown and
        // isError stays false; otherwise the message is resolved through uiTextStringResource and
        // the field is drawn in its error style.
        OutlinedTextField(
            supportingText = uiState.usernameError?.let {
                {
                    Text(text = uiTextStringResource(it))
                }
            },
            isError = uiState.usernameError != null,
            value = uiState.username,
            onValueChange = onUsernameChanged,
            modifier = Modifier
                .fillMaxWidth()
                .defaultItemPadding(),
            label = {
                Text(text = stringResource(Res.string.username))
            },
            singleLine = true,
        )

        // Same error handling as the username field, plus masked characters and a password
        // keyboard type.
        OutlinedTextField(
            supportingText = uiState.passwordError?.let {
                {
                    Text(text = uiTextStringResource(it))
                }
            },
            isError = uiState.passwordError != null,
            value = uiState.password,
            onValueChange = onPasswordChanged,
            modifier = Modifier
                .fillMaxWidth()
                .defaultItemPadding(),
            label = {
                Text(text = stringResource(Res.string.password))
            },
            placeholder = {
                Text(text = stringResource(Res.string.password_hint))
            },
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
            singleLine = true,
        )

        // The click carries no arguments, so the credentials are not sent with it.
        Button(
            onClick = { onClickLogin() },
            modifier = Modifier
                .fillMaxWidth()
                .defaultItemPadding(),
        ) {
            Text(stringResource(Res.string.login))
        }

        OutlinedButton(
            onClick = { onClickInviteCode() },
            modifier = Modifier
                .fillMaxWidth()
                .defaultItemPadding(),
        ) {
            Text(stringResource(Res.string.try_using_invite_code))
        }

        // errorText is an error not tied to either field; it appears below the buttons in the
        // theme's error color, and nothing is drawn when it is null.
        uiState.errorText?.let {
            Text(
                text = uiTextStringResource(it),
                modifier = Modifier.defaultItemPadding(),
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}
