/*
 * A view model for the assignments screen that holds no state.
 */
package world.respect.shared.viewmodel.assignments

import androidx.lifecycle.ViewModel

class AssignmentViewModel : ViewModel()
