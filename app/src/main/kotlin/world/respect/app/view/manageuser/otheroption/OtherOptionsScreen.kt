/*
 * Renders a screen where the user types a school link and presses a button to continue. The first
 * overload collects the view model's state and hands its link-change and next handlers to the
 * second, which draws only from the state and callbacks it is given. Typed text goes out through
 * onLinkChanged and appears in the field only once the state's link reflects it. When the state
 * carries an error message, the field is marked as an error and shows that message under it.
 */
package world.respect.app.view.manageuser.otheroption

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import world.respect.app.components.defaultItemPadding
import world.respect.app.components.uiTextStringResource
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.enter_school_link
import world.respect.shared.generated.resources.link
import world.respect.shared.generated.resources.link_address
import world.respect.shared.generated.resources.next
import world.respect.shared.viewmodel.manageuser.otheroption.OtherOptionsUiState
import world.respect.shared.viewmodel.manageuser.otheroption.OtherOptionsViewModel

@Composable
fun OtherOptionsScreen(viewModel: OtherOptionsViewModel) {
    // collectAsState recomposes this screen whenever the view model emits a new state.
    val uiState by viewModel.uiState.collectAsState()

    // Passing method references keeps the second overload free of view model code, so it can be
    // shown with any fixed state.
    OtherOptionsScreen(uiState, viewModel::onLinkChanged, viewModel::onClickNext)
}

@Composable
fun OtherOptionsScreen(
    uiState: OtherOptionsUiState,
    onLinkChanged: (String) -> Unit,
    onClickNext: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize().defaultItemPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        Text(stringResource(Res.string.enter_school_link))

        // The field displays uiState.link rather than its own buffer, so if the state is not
        // updated after onLinkChanged, typing has no visible effect.
        OutlinedTextField(
            value  = uiState.link,
            onValueChange = onLinkChanged,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(Res.string.link)) },
            placeholder = { Text(stringResource(Res.string.link_address)) },
            supportingText = uiState.errorMessage?.let {
                { Text(uiTextStringResource(it)) }
            },
            isError = uiState.errorMessage != null,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
            singleLine = true,
        )

        Spacer(Modifier.height(12.dp))

        // The button stays enabled even while an error is shown.
        Button(
            onClick = onClickNext,
            modifier = Modifier.fillMaxWidth(),
            content ={ Text(stringResource(Res.string.next)) },
        )
    }
}
