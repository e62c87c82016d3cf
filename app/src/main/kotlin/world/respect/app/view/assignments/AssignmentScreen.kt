/*
 * Declares a composable screen that takes a navigation controller and an assignment view model.
 */
package world.respect.app.view.assignments

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import world.respect.shared.viewmodel.assignments.AssignmentViewModel

/**
 * Like any composable, it can only be called from another composable function.
 */
@Composable
fun AssignmentScreen(
    navController: NavHostController,
    viewModel: AssignmentViewModel
) {

}
