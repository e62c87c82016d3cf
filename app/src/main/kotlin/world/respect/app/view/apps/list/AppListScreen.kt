/*
 * Lists the compatible apps from AppListViewModel. Each row shows the app's website as headline,
 * its URL on one line and its icon. An add button sits over the list at the bottom-end corner of
 * the Box, and tapping it calls onClickAdd.
 */
package world.respect.app.view.apps.list

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.stringResource
import world.respect.app.app.RespectAsyncImage
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.add_app
import world.respect.shared.viewmodel.apps.list.AppListViewModel

@Composable
fun AppListScreen(viewModel: AppListViewModel) {
    // Collected with an empty initial list, so no rows show until the flow emits its first value.
    val apps by viewModel.apps.collectAsState(emptyList())

    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // caeUid is the table's primary key, which keeps the LazyColumn keys unique.
            items(apps, key = { it.caeUid }) { app ->
                ListItem(
                    headlineContent = { Text(app.caeWebsite) },
                    supportingContent = { Text(app.caeUrl.toString(), maxLines = 1) },
                    leadingContent = {
                        RespectAsyncImage(
                            uri = app.caeIcon?.toString(),
                            contentDescription = "",
                            contentScale = ContentScale.Fit,
                            modifier = Modifier.size(40.dp),
                        )
                    },
                )
            }
        }

        // The button is drawn after the list in the same Box, so it stays on top of the rows.
        FloatingActionButton(
            onClick = viewModel::onClickAdd,
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp),
        ) {
            Icon(Icons.Default.Add, contentDescription = stringResource(Res.string.add_app))
        }
    }
}
