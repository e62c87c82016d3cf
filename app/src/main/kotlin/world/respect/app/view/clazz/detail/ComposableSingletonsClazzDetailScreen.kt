/*
 * Holds every piece of row content that ClazzDetailScreen puts in its list: section headings,
 * add-teacher and add-student labels and icons, and the row for one teacher or student. Each text
 * is read from string resources at composition, so it follows the current locale. The teachers and
 * students headings carry 24dp top padding. The person rows show a RespectPersonAvatar whose
 * initials come from givenName alone, so a single given name gives one letter. ClazzDetailScreen
 * places headings and labels in ListItem slots and passes the person rows and descriptionItem as
 * lazy item content.
 */
package world.respect.app.view.clazz.detail

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import org.jetbrains.compose.resources.stringResource

import world.respect.app.components.RespectPersonAvatar
import world.respect.datalayer.school.model.Person
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.add_student
import world.respect.shared.generated.resources.add_teacher
import world.respect.shared.generated.resources.description
import world.respect.shared.generated.resources.pending_requests
import world.respect.shared.generated.resources.students
import world.respect.shared.generated.resources.teachers

/**
 * Shared composable lambdas for the class detail screen. Each one is a single stored instance, so
 * every caller reuses the same lambda instead of building a new one.
 */
internal object ComposableSingletonsClazzDetailScreen {

    //Description
    internal val descriptionText: @Composable (() -> Unit) = @Composable {
        // Becomes descriptionItem's headline; unlike the teachers and students headings, it has no
        // top padding.
        Text(
            text = stringResource(Res.string.description),
        )
    }

    /**
     * LazyItemScope receiver, so this can be passed straight in as lazy list item content.
     */
    internal val descriptionItem: @Composable (LazyItemScope.() -> Unit) = @Composable {
        // Wrapping the text in ListItem lines the description heading up with the other headings,
        // which are also ListItem headlines.
        ListItem(
            headlineContent = descriptionText,
        )
    }

    //Pending Requests
    internal val pendingRequestsText: @Composable (() -> Unit) = @Composable {
        // Heading for the pending requests, which ClazzDetailScreen shows only when there are any
        // and draws with studentItem rows.
        Text(
            text = stringResource(Res.string.pending_requests),
        )
    }

    //Teachers
    internal val teachersTitle: @Composable (() -> Unit) = @Composable {
        // The top padding of 24dp sets the teachers heading apart from the section above it.
        Text(
            text = stringResource(Res.string.teachers),
            modifier = Modifier.padding(top = 24.dp),
        )
    }

    /**
     * The icon's content description is the "add teacher" label, so screen readers announce the
     * action even where the icon appears without its text.
     */
    internal val addTeacherIcon: @Composable (() -> Unit) = @Composable {
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = stringResource(Res.string.add_teacher),
        )
    }

    internal val addTeacherText: @Composable (() -> Unit) = @Composable {
        // Paired with addTeacherIcon in the clickable row that calls onClickAddTeacher.
        Text(
            text = stringResource(Res.string.add_teacher),
        )
    }

    /**
     * A null person still gets a full-width row, with an empty name and an avatar built from the
     * empty name, so the list keeps its item count.
     */
    internal val teacherItem: @Composable (LazyItemScope.(Person?) -> Unit) =
        @Composable { teacher ->
            ListItem(
                headlineContent = {
                    Text(text = teacher?.givenName ?: "")
                },
                modifier = Modifier.fillMaxWidth(),
                leadingContent = {
                    RespectPersonAvatar(teacher?.givenName ?: "")
                },
            )
        }

    //Students
    internal val studentsTitle: @Composable (() -> Unit) = @Composable {
        // Uses the same 24dp top padding as teachersTitle, so both section headings sit equally
        // far from what is above them.
        Text(
            text = stringResource(Res.string.students),
            modifier = Modifier.padding(top = 24.dp),
        )
    }

    internal val addStudentIcon: @Composable (() -> Unit) = @Composable {
        // Like addTeacherIcon, it uses the action's label as its content description.
        Icon(
            imageVector = Icons.Filled.Add,
            contentDescription = stringResource(Res.string.add_student),
        )
    }

    internal val addStudentText: @Composable (() -> Unit) = @Composable {
        // Paired with addStudentIcon in the clickable row that calls onClickAddStudent.
        Text(
            text = stringResource(Res.string.add_student),
        )
    }

    /**
     * Same null handling as teacherItem: a null student gives a blank row rather than a skipped
     * one.
     */
    internal val studentItem: @Composable (LazyItemScope.(Person?) -> Unit) =
        @Composable { student ->
            ListItem(
                headlineContent = {
                    Text(text = student?.givenName ?: "")
                },
                modifier = Modifier.fillMaxWidth(),
                leadingContent = {
                    RespectPersonAvatar(student?.givenName ?: "")
                },
            )
        }

}
