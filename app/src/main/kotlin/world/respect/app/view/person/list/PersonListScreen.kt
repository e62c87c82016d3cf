/*
 * Shows a scrolling, paged list of people, each row with an avatar and full name, and reports taps
 * on loaded rows. The view-model overload collects the UI state and passes a stable click handler
 * to the state-driven overload. That overload turns uiState.persons into a pager, collects its
 * paging items and feeds them to a LazyColumn.
 */
package world.respect.app.view.person.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.paging.compose.collectAsLazyPagingItems
import world.respect.app.components.RespectPersonAvatar
import world.respect.app.components.respectPagingItems
import world.respect.app.components.respectRememberPager
import world.respect.datalayer.school.model.composites.PersonListDetails
import world.respect.shared.util.ext.fullName
import world.respect.shared.viewmodel.person.list.PersonListUiState
import world.respect.shared.viewmodel.person.list.PersonListViewModel

@Composable
fun PersonListScreen(
    viewModel: PersonListViewModel
) {
    // Recomposes the screen whenever the view model emits a new UI state.
    val uiStateVal by viewModel.uiState.collectAsState()

    // Keyed on viewModel, the same function reference survives recompositions, so the inner screen
    // does not get a new lambda each time.
    val onClickItem = remember(viewModel) { viewModel::onClickItem }

    PersonListScreen(
        uiState = uiStateVal,
        onClickItem = onClickItem,
    )

}


@Composable
fun PersonListScreen(
    uiState: PersonListUiState,
    onClickItem: (PersonListDetails) -> Unit,
){
    val personsLazyFlow = respectRememberPager(uiState.persons)

    val personPagingItems = personsLazyFlow.flow.collectAsLazyPagingItems()

    LazyColumn(
        modifier = Modifier.fillMaxSize()
    ) {
        // Every row reports the same content type, so composed rows can be reused for any other
        // row.
        respectPagingItems(
            lazyPagingItems = personPagingItems,
            // Items not yet loaded fall back to their index as key
            key = { item, index -> item?.guid ?: index.toString() },
            contentType = { "person"},
        ) { personDetails ->
            ListItem(
                headlineContent = {
                    Text(
                        text = personDetails?.fullName() ?: ""
                    )
                },
                modifier = Modifier.clickable {
                    // A row whose item has not loaded yet is null, so its click is ignored instead
                    // of passing null on.
                    onClickItem(personDetails ?: return@clickable)
                },
                leadingContent = {
                    RespectPersonAvatar(
                        name = personDetails?.fullName() ?: "",
                    )
                }
            )

        }
    }
}
