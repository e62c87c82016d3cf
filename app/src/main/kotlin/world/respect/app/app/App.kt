/*
 * Root composable: one Material theme, a Scaffold whose top and bottom bars are derived from the
 * current back-stack entry, and a NavHost mapping each route type to its screen and view model.
 * Every view model gets the shared RespectClient and the same NavHostController, so screens
 * navigate through that controller and the bars here follow via currentBackStackEntryAsState.
 * homeTabs and titles drive the bars by matching route classes against the destination. Routes
 * that carry a school pass it as a JSON string, which is decoded back into a SchoolDirectoryEntry
 * before its view model is made.
 */
package world.respect.app.app

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Assignment
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.School
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavDestination.Companion.hasRoute
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.toRoute
import kotlinx.serialization.json.Json
import org.jetbrains.compose.resources.stringResource
import world.respect.app.view.apps.enterlink.EnterLinkScreen
import world.respect.app.view.apps.list.AppListScreen
import world.respect.app.view.assignments.AssignmentScreen
import world.respect.app.view.clazz.detail.ClazzDetailScreen
import world.respect.app.view.clazz.list.ClazzListScreen
import world.respect.app.view.manageuser.getstarted.GetStartedScreen
import world.respect.app.view.manageuser.invitecode.InviteCodeScreen
import world.respect.app.view.manageuser.login.LoginScreen
import world.respect.app.view.manageuser.otheroption.OtherOptionsScreen
import world.respect.app.view.person.list.PersonListScreen
import world.respect.datalayer.respect.model.SchoolDirectoryEntry
import world.respect.shared.domain.RespectClient
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.add_app
import world.respect.shared.generated.resources.add_student
import world.respect.shared.generated.resources.add_teacher
import world.respect.shared.generated.resources.apps
import world.respect.shared.generated.resources.assignments
import world.respect.shared.generated.resources.classes
import world.respect.shared.generated.resources.clazz
import world.respect.shared.generated.resources.get_started
import world.respect.shared.generated.resources.invite_code
import world.respect.shared.generated.resources.login
import world.respect.shared.generated.resources.other_options
import world.respect.shared.navigation.AppsRoute
import world.respect.shared.navigation.AssignmentsRoute
import world.respect.shared.navigation.ClassesRoute
import world.respect.shared.navigation.ClazzDetailRoute
import world.respect.shared.navigation.EnterLinkRoute
import world.respect.shared.navigation.GetStartedRoute
import world.respect.shared.navigation.InviteCodeRoute
import world.respect.shared.navigation.LoginRoute
import world.respect.shared.navigation.OtherOptionsRoute
import world.respect.shared.navigation.PersonListRoute
import world.respect.shared.viewmodel.apps.enterlink.EnterLinkViewModel
import world.respect.shared.viewmodel.apps.list.AppListViewModel
import world.respect.shared.viewmodel.assignments.AssignmentViewModel
import world.respect.shared.viewmodel.clazz.detail.ClazzDetailViewModel
import world.respect.shared.viewmodel.clazz.list.ClazzListViewModel
import world.respect.shared.viewmodel.manageuser.getstarted.GetStartedViewModel
import world.respect.shared.viewmodel.manageuser.invitecode.InviteCodeViewModel
import world.respect.shared.viewmodel.manageuser.login.LoginViewModel
import world.respect.shared.viewmodel.manageuser.otheroption.OtherOptionsViewModel
import world.respect.shared.viewmodel.person.list.PersonListViewModel

/** The Home tabs shown in the bottom bar. */
private val homeTabs = listOf(
    Triple(AppsRoute, Res.string.apps, Icons.Default.Apps),
    Triple(AssignmentsRoute, Res.string.assignments, Icons.AutoMirrored.Filled.Assignment),
    Triple(ClassesRoute, Res.string.classes, Icons.Default.School),
)

/** The top app bar's title for each screen. */
private val titles = listOf(
    GetStartedRoute::class to Res.string.get_started,
    OtherOptionsRoute::class to Res.string.other_options,
    LoginRoute::class to Res.string.login,
    InviteCodeRoute::class to Res.string.invite_code,
    AppsRoute::class to Res.string.apps,
    EnterLinkRoute::class to Res.string.add_app,
    AssignmentsRoute::class to Res.string.assignments,
    ClassesRoute::class to Res.string.classes,
    ClazzDetailRoute::class to Res.string.clazz,
)

/**
 * navController defaults to one remembered here; a caller may pass its own controller instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun App(
    client: RespectClient,
    navController: NavHostController = rememberNavController(),
) {
    MaterialTheme {
        // Read as state, so both bars recompose on every navigation; it is null until the NavHost
        // has placed its first destination.
        val backStackEntry by navController.currentBackStackEntryAsState()
        val destination = backStackEntry?.destination

        Scaffold(
            topBar = {
                val title = if (destination?.hasRoute(PersonListRoute::class) == true) {
                    // PersonListRoute's title needs the route's arguments, not just its class:
                    // role "teacher" gives the add-teacher title, and any other role gives the
                    // add-student one.
                    if (backStackEntry?.toRoute<PersonListRoute>()?.role == "teacher") {
                        Res.string.add_teacher
                    } else {
                        Res.string.add_student
                    }
                } else {
                    // Otherwise the first titles entry whose route class matches wins. A
                    // destination with no entry leaves title null, and the top bar shows no text.
                    titles.firstOrNull { destination?.hasRoute(it.first) == true }?.second
                }
                TopAppBar(
                    title = { title?.also { Text(stringResource(it)) } },
                    navigationIcon = {
                        if (navController.previousBackStackEntry != null) {
                            // The back button appears only when an entry lies below the current
                            // one, so the start destination has none.
                            IconButton(
                                onClick = { navController.popBackStack() },
                                content = ComposableSingletonsAppBar.backIcon,
                            )
                        }
                    },
                )
            },
            bottomBar = {
                if (homeTabs.any { destination?.hasRoute(it.first::class) == true }) {
                    // The bottom bar exists only while the destination is one of the three home
                    // tabs; route::class turns each tab's route object into the class that
                    // hasRoute compares.
                    NavigationBar {
                        homeTabs.forEach { (route, label, icon) ->
                            NavigationBarItem(
                                selected = destination?.hasRoute(route::class) == true,
                                onClick = {
                                    navController.navigate(route) {
                                        // When Apps is on the stack, entries above it are popped
                                        // first, so switching tabs does not pile up entries.
                                        popUpTo(AppsRoute)
                                        // Tapping the tab that is already showing does not push a
                                        // second copy of it.
                                        launchSingleTop = true
                                    }
                                },
                                icon = { Icon(icon, contentDescription = null) },
                                label = { Text(stringResource(label)) },
                            )
                        }
                    }
                }
            },
        ) { padding ->
            NavHost(
                navController = navController,
                startDestination = GetStartedRoute,
                modifier = Modifier.fillMaxSize().padding(padding),
            ) {
                // viewModel { } builds each view model once per back-stack entry and reuses it
                // across recompositions, so the lambda runs only on the entry's first composition.
                composable<GetStartedRoute> {
                    GetStartedScreen(viewModel { GetStartedViewModel(client, navController) })
                }
                composable<OtherOptionsRoute> {
                    OtherOptionsScreen(viewModel { OtherOptionsViewModel(client, navController) })
                }
                // schoolJson is decoded with the default Json configuration, not the lenient one
                // the HTTP client uses. It is decoded again on each recomposition, but only the
                // first value reaches the view model.
                composable<LoginRoute> { entry ->
                    val school = Json.decodeFromString<SchoolDirectoryEntry>(entry.toRoute<LoginRoute>().schoolJson)
                    LoginScreen(viewModel { LoginViewModel(client, navController, school) })
                }
                composable<InviteCodeRoute> { entry ->
                    val school = Json.decodeFromString<SchoolDirectoryEntry>(entry.toRoute<InviteCodeRoute>().schoolJson)
                    InviteCodeScreen(viewModel { InviteCodeViewModel(client, navController, school) })
                }
                composable<AppsRoute> {
                    AppListScreen(viewModel { AppListViewModel(client, navController) })
                }
                composable<EnterLinkRoute> {
                    EnterLinkScreen(viewModel { EnterLinkViewModel(client, navController) })
                }
                composable<AssignmentsRoute> {
                    // AssignmentScreen receives the controller directly, and its view model gets
                    // no client.
                    AssignmentScreen(navController, viewModel { AssignmentViewModel() })
                }
                composable<ClassesRoute> {
                    ClazzListScreen(viewModel { ClazzListViewModel(client, navController) })
                }
                composable<ClazzDetailRoute> { entry ->
                    val guid = entry.toRoute<ClazzDetailRoute>().guid
                    ClazzDetailScreen(viewModel { ClazzDetailViewModel(client, navController, guid) })
                }
                // Both clazzGuid and role reach the view model; role also chooses the top-bar
                // title above.
                composable<PersonListRoute> { entry ->
                    val route = entry.toRoute<PersonListRoute>()
                    PersonListScreen(viewModel {
                        PersonListViewModel(client, navController, route.clazzGuid, route.role)
                    })
                }
            }
        }
    }
}
