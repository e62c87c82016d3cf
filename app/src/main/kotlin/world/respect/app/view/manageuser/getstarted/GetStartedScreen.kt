/*
 * Shows the first step of getting started, where the user types a school name or code and picks a
 * matching school from a list of suggestions. The first overload reads state from
 * GetStartedViewModel and passes it with the view model's handlers to the second overload, which
 * only draws. Typing, choosing a suggestion and pressing the other-options button each go back to
 * the view model through a callback. The view model then sends new state, and the screen redraws
 * from it.
 */
package world.respect.app.view.manageuser.getstarted

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ListItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import world.respect.app.components.defaultItemPadding
import world.respect.app.components.uiTextStringResource
import world.respect.datalayer.respect.model.SchoolDirectoryEntry
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.login_or_view_other_options
import world.respect.shared.generated.resources.login_school_code_placeholder
import world.respect.shared.generated.resources.login_school_directory_entry_code
import world.respect.shared.viewmodel.app.appstate.getTitle
import world.respect.shared.viewmodel.manageuser.getstarted.GetStartedUiState
import world.respect.shared.viewmodel.manageuser.getstarted.GetStartedViewModel

/**
 * Collects the view model state and forwards it to the stateless overload below.
 */
@Composable
fun GetStartedScreen(
    viewModel: GetStartedViewModel
) {
    // Each new value from the view model's state flow recomposes this function, and the new state
    // flows into the overload below.
    val uiState by viewModel.uiState.collectAsState()

    // Named arguments let the callbacks be passed in a different order from the parameter list.
    GetStartedScreen(
        uiState = uiState,
        onSchoolNameChanged = viewModel::onSchoolNameChanged,
        onClickOtherOptions = viewModel::onClickOtherOptions,
        onSchoolSelected = viewModel::onSchoolSelected
    )
}

/**
 * Holds no view model: everything it shows comes from uiState, and every user action leaves
 * through one of the three callbacks.
 */
@Composable
fun GetStartedScreen(
    uiState: GetStartedUiState,
    onSchoolNameChanged: (String) -> Unit,
    onSchoolSelected: (SchoolDirectoryEntry) -> Unit,
    onClickOtherOptions: () -> Unit,
) {
    // Remembered so the requester attached to the field and the one focused below are the same
    // instance across recompositions.
    val focusRequester = remember { FocusRequester() }
    Column(
        modifier = Modifier.fillMaxSize()
            .defaultItemPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // errorText is shown above the field, apart from errorMessage, which marks the field
        // itself.
        uiState.errorText?.also {
            Text(text = it)
        }

        // The field always shows uiState.schoolName, so typed text appears only after
        // onSchoolNameChanged leads to new state with that value.
        OutlinedTextField(
            value = uiState.schoolName,
            onValueChange = onSchoolNameChanged,
            label = {
                Text(text = stringResource(Res.string.login_school_directory_entry_code))
            },
            placeholder = {
                Text(text = stringResource(Res.string.login_school_code_placeholder))
            },
            modifier = Modifier.fillMaxWidth().focusRequester(focusRequester),
            isError = uiState.errorMessage != null,
            supportingText = uiState.errorMessage?.let {
                { Text(uiTextStringResource(it)) }
            },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Text),
            singleLine = true
        )

        // Suggestions are listed straight under the field, in the order they appear in
        // uiState.suggestions.
        LazyColumn(modifier = Modifier.fillMaxWidth()) {
            // Each row's key is the entry's self value as a string. If the list is reordered, each
            // row keeps its identity by entry rather than by position.
            items(
                count = uiState.suggestions.size,
                key = { uiState.suggestions[it].self.toString() }
            ) {
                // The lambda receives a row index, which is used to look up the directory entry
                // for that row.
                uiState.suggestions[it].also { directoryEntry ->
                    ListItem(
                        headlineContent = { Text(directoryEntry.name.getTitle()) },
                        supportingContent = {
                            Text(
                                directoryEntry.self.toString(),
                                maxLines = 1,
                            )
                        },
                        modifier = Modifier.fillMaxWidth().clickable {
                            // The whole entry is handed back, not only its name, so the handler
                            // can use its self value as well.
                            onSchoolSelected(directoryEntry)
                        },
                    )
                }
            }
        }

        // The spacer and button appear only when showButtons is true.
        if (uiState.showButtons){
            // Adds a fixed 24 dp gap between the suggestion list and the button.
            Spacer(
                modifier = Modifier.height(24.dp)
            )
            OutlinedButton(
                onClick = onClickOtherOptions,
                modifier = Modifier.fillMaxWidth()
            ) {
                // The button's text comes from a shared string resource rather than from uiState.
                Text(stringResource(Res.string.login_or_view_other_options))
            }
        }
    }


    // Runs once, on first composition, after the Column has attached focusRequester to the text
    // field. Requesting focus on a FocusRequester that is not yet attached throws, so this effect
    // must stay after the field is composed.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}
