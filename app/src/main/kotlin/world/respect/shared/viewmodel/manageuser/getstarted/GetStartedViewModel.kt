/*
 * Drives the first screen: it searches the school directory as the user types, then hands the
 * chosen school to Login as JSON. Each change to the name resets the state and starts a new
 * search. Results apply only if the name is still the same, so a slow earlier search cannot
 * overwrite a later one. The buttons show whenever there are no suggestions.
 */
package world.respect.shared.viewmodel.manageuser.getstarted

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import world.respect.datalayer.respect.model.SchoolDirectoryEntry
import world.respect.shared.domain.RespectClient
import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.no_school_found
import world.respect.shared.navigation.LoginRoute
import world.respect.shared.navigation.OtherOptionsRoute
import world.respect.shared.resources.UiText

/**
 * errorMessage is a resource text shown when a search finds nothing. errorText holds the raw
 * exception message of a search that failed.
 */
data class GetStartedUiState(
    val schoolName: String = "",
    val suggestions: List<SchoolDirectoryEntry> = emptyList(),
    val showButtons: Boolean = true,
    val errorMessage: UiText? = null,
    val errorText: String? = null,
)

class GetStartedViewModel(
    private val client: RespectClient,
    private val navController: NavController,
) : ViewModel() {

    private val _uiState = MutableStateFlow(GetStartedUiState())

    val uiState = _uiState.asStateFlow()

    /**
     * Searches the directory for the typed name. A result that comes back after the name changed again
     * is dropped.
     */
    fun onSchoolNameChanged(schoolName: String) {
        _uiState.value = GetStartedUiState(schoolName = schoolName)
        // A blank name leaves the suggestions empty and the buttons showing, without sending a
        // request.
        if (schoolName.isBlank()) return

        viewModelScope.launch {
            val newState = try {
                val found = client.searchSchools(schoolName)
                GetStartedUiState(
                    schoolName = schoolName,
                    suggestions = found,
                    showButtons = found.isEmpty(),
                    errorMessage = if (found.isEmpty()) UiText(Res.string.no_school_found) else null,
                )
            } catch (e: Exception) {
                GetStartedUiState(schoolName = schoolName, errorText = e.message ?: e.toString())
            }
            // Compared by name. For example, typing "Gr" and then "Gre" drops the "Gr" results
            // when they arrive later. Retyping the same name accepts whichever search finishes.
            _uiState.update { if (it.schoolName == schoolName) newState else it }
        }
    }

    fun onSchoolSelected(school: SchoolDirectoryEntry) {
        navController.navigate(LoginRoute(Json.encodeToString(school)))
    }

    fun onClickOtherOptions() {
        navController.navigate(OtherOptionsRoute)
    }
}
