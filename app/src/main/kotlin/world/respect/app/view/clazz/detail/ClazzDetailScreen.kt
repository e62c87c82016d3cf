/*
 * Shows one class from ClazzDetailViewModel: its title, its description, any pending requests,
 * then teachers and students. The teachers and students sections each have a clickable add row
 * that calls the view model. Nearly all row content comes from the stored lambdas in
 * ComposableSingletonsClazzDetailScreen, so this file only arranges the sections and supplies data
 * and keys.
 */
package world.respect.app.view.clazz.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import world.respect.app.components.defaultItemPadding
import world.respect.app.view.clazz.detail.ComposableSingletonsClazzDetailScreen.addStudentIcon
import world.respect.app.view.clazz.detail.ComposableSingletonsClazzDetailScreen.addStudentText
import world.respect.app.view.clazz.detail.ComposableSingletonsClazzDetailScreen.addTeacherIcon
import world.respect.app.view.clazz.detail.ComposableSingletonsClazzDetailScreen.addTeacherText
import world.respect.app.view.clazz.detail.ComposableSingletonsClazzDetailScreen.descriptionItem
import world.respect.app.view.clazz.detail.ComposableSingletonsClazzDetailScreen.pendingRequestsText
import world.respect.app.view.clazz.detail.ComposableSingletonsClazzDetailScreen.studentItem
import world.respect.app.view.clazz.detail.ComposableSingletonsClazzDetailScreen.studentsTitle
import world.respect.app.view.clazz.detail.ComposableSingletonsClazzDetailScreen.teacherItem
import world.respect.app.view.clazz.detail.ComposableSingletonsClazzDetailScreen.teachersTitle
import world.respect.shared.viewmodel.clazz.detail.ClazzDetailViewModel

@Composable
fun ClazzDetailScreen(viewModel: ClazzDetailViewModel) {
    // collectAsState with no initial value takes the flow's current value, so clazz can be null on
    // first composition.
    val clazz by viewModel.clazz.collectAsState()

    // Runs each time the screen is shown again, e.g. after a person was added to the class.
    LaunchedEffect(Unit) {
        viewModel.load()
    }

    // Nothing is drawn until the view model holds a class; while clazz is null the early return
    // leaves the screen empty.
    val shown = clazz ?: return

    LazyColumn(modifier = Modifier.fillMaxSize()) {
        item {
            Text(
                text = shown.title,
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.defaultItemPadding(),
            )
        }
        // descriptionItem already takes a LazyItemScope receiver, so it is passed as item content
        // directly.
        item(content = descriptionItem)
        item {
            Text(text = shown.description, modifier = Modifier.defaultItemPadding())
        }

        if (shown.pendingRequests.isNotEmpty()) {
            item { ListItem(headlineContent = pendingRequestsText) }
            // Pending requests get no key, so their positions serve as keys; they reuse the
            // student row layout.
            items(shown.pendingRequests, itemContent = studentItem)
        }

        // The heading's 24dp top padding comes from the singleton lambda, not from this row.
        item { ListItem(headlineContent = teachersTitle) }
        item {
            ListItem(
                headlineContent = addTeacherText,
                leadingContent = addTeacherIcon,
                modifier = Modifier.clickable(onClick = viewModel::onClickAddTeacher),
            )
        }
        // The teacher- and student- prefixes keep keys distinct across both sections, since
        // LazyColumn keys must be unique in the whole list even if one person appears in both.
        items(shown.teachers, key = { "teacher-${it.guid}" }, itemContent = teacherItem)

        item { ListItem(headlineContent = studentsTitle) }
        item {
            ListItem(
                headlineContent = addStudentText,
                leadingContent = addStudentIcon,
                modifier = Modifier.clickable(onClick = viewModel::onClickAddStudent),
            )
        }
        // Students come after their add row, so the add action stays at the top of the section
        // however long the list is.
        items(shown.students, key = { "student-${it.guid}" }, itemContent = studentItem)
    }
}
