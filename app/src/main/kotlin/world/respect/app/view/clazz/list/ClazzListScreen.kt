/*
 * Lists the classes from ClazzListViewModel, each row showing its title and a one-line
 * description; tapping a row passes that class to onClickClazz.
 */
package world.respect.app.view.clazz.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import world.respect.shared.viewmodel.clazz.list.ClazzListViewModel

@Composable
fun ClazzListScreen(viewModel: ClazzListViewModel) {
    // collectAsState without an initial value takes the current value of clazzes, so the first
    // frame already shows whatever list it holds.
    val clazzes by viewModel.clazzes.collectAsState()

    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Rows are keyed by guid, which must be unique within the list.
        items(clazzes, key = { it.guid }) { clazz ->
            ListItem(
                headlineContent = { Text(clazz.title) },
                supportingContent = { Text(clazz.description, maxLines = 1) },
                modifier = Modifier.clickable { viewModel.onClickClazz(clazz) },
            )
        }
    }
}
