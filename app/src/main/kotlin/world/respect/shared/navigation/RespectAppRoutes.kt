/*
 * Declares the serializable navigation destinations, whose fields become route arguments, and a
 * helper that opens the apps list after sign-in. School entries travel as JSON text in LoginRoute
 * and InviteCodeRoute, so the receiving screen must decode them.
 */
package world.respect.shared.navigation

import androidx.navigation.NavController
import kotlinx.serialization.Serializable

@Serializable
object GetStartedRoute

@Serializable
object OtherOptionsRoute

/** The school is handed on as its SchoolDirectoryEntry JSON. */
@Serializable
data class LoginRoute(val schoolJson: String)

@Serializable
data class InviteCodeRoute(val schoolJson: String)

@Serializable
object AppsRoute

@Serializable
object EnterLinkRoute

@Serializable
object AssignmentsRoute

@Serializable
object ClassesRoute

@Serializable
data class ClazzDetailRoute(val guid: String)

/** Picks a person to enrol in the class in the given role ("teacher" or "student"). */
@Serializable
data class PersonListRoute(val clazzGuid: String, val role: String)

/**
 * Opens Home once signed in; nothing before it stays on the back stack.
 */
fun NavController.navigateToHome() = navigate(AppsRoute) {
    /**
     * Popping the graph root inclusively clears the start screen as well as everything above it.
     */
    popUpTo(graph.id) { inclusive = true }
}
