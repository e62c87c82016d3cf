/*
 * Shows a form where the user types a link and presses a button to continue. The first overload
 * collects the view model's state and passes it, with the view model's two handlers, to the second
 * overload. That second overload only draws the given state and reports edits and clicks back
 * through callbacks. Each keystroke goes to onLinkChanged, and the field shows the linkUrl of the
 * next state, so typed text appears only once the view model's state carries it.
 */
package world.respect.app.view.apps.enterlink

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import org.jetbrains.compose.resources.stringResource
import world.respect.app.components.uiTextStringResource
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.app_link_provided_message
import world.respect.shared.generated.resources.next
import world.respect.shared.generated.resources.schoolphoneenterlinkelabel
import world.respect.shared.viewmodel.apps.enterlink.EnterLinkUiState
import world.respect.shared.viewmodel.apps.enterlink.EnterLinkViewModel

@Composable
fun EnterLinkScreen(
    viewModel: EnterLinkViewModel,
) {
    // A default EnterLinkUiState is drawn until the flow emits; collection uses the main
    // dispatcher and starts at once when already on the main thread instead of posting.
    val uiState by viewModel.uiState.collectAsState(
        initial = EnterLinkUiState(),
        context = Dispatchers.Main.immediate
    )

    EnterLinkScreen(
        uiState = uiState,
        onLinkChanged = viewModel::onLinkChanged,
        onClickNext = viewModel::onClickNext
    )
}

/**
 * Takes plain state and callbacks rather than the view model, so it can be drawn with any state
 * value.
 */
@Composable
fun EnterLinkScreen(
    uiState: EnterLinkUiState,
    onLinkChanged: (String) -> Unit,
    onClickNext: () -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxSize()
            .padding(16.dp)
    ) {
        Text(
            stringResource(Res.string.app_link_provided_message)
        )

        Spacer(modifier = Modifier.height(8.dp))

        // A non-null errorMessage both marks the field as an error and supplies its supporting
        // text; when null, supportingText is null and nothing is shown below the field.
        OutlinedTextField(
            value = uiState.linkUrl,
            onValueChange = onLinkChanged,
            modifier = Modifier.fillMaxWidth(),
            label = {
                Text(stringResource(Res.string.schoolphoneenterlinkelabel))
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Uri),
            singleLine = true,
            isError = uiState.errorMessage != null,
            supportingText = uiState.errorMessage?.let {
                {
                    Text(uiTextStringResource(it))
                }
            },
            placeholder = {
                Text("example.school")
            }
        )

        Spacer(modifier = Modifier.height(16.dp))
        // The button has no enabled condition, so every click reaches onClickNext whatever the
        // field holds.
        Button(
            onClick = onClickNext,
            modifier = Modifier.fillMaxWidth(),
        ) {
            Text(stringResource(Res.string.next))
        }
    }
}
