/*
 * Form for entering an invite code: a single-line field bound to InviteCodeViewModel's uiState,
 * and a Next button. Each keystroke goes to onCodeChanged, and the field shows only what the state
 * holds, so the view model controls the text. An errorMessage in the state marks the field as in
 * error and is shown beneath it.
 */
package world.respect.app.view.manageuser.invitecode

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import org.jetbrains.compose.resources.stringResource
import world.respect.app.components.defaultItemPadding
import world.respect.app.components.defaultScreenPadding
import world.respect.app.components.uiTextStringResource
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.invite_code
import world.respect.shared.generated.resources.next
import world.respect.shared.viewmodel.manageuser.invitecode.InviteCodeViewModel

@Composable
fun InviteCodeScreen(viewModel: InviteCodeViewModel) {
    val uiState by viewModel.uiState.collectAsState()

    Column(modifier = Modifier.fillMaxSize().defaultScreenPadding()) {
        // With no error, supportingText is null and no message line is drawn under the field;
        // otherwise the UiText is resolved to a string here.
        OutlinedTextField(
            value = uiState.code,
            onValueChange = viewModel::onCodeChanged,
            modifier = Modifier.fillMaxWidth().defaultItemPadding(),
            label = { Text(stringResource(Res.string.invite_code)) },
            isError = uiState.errorMessage != null,
            supportingText = uiState.errorMessage?.let {
                { Text(uiTextStringResource(it)) }
            },
            singleLine = true,
        )

        // Next passes nothing from the field; onClickNext acts on the code the view model already
        // holds.
        Button(
            onClick = viewModel::onClickNext,
            modifier = Modifier.fillMaxWidth().defaultItemPadding(),
        ) {
            Text(stringResource(Res.string.next))
        }
    }
}
