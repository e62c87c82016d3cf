/*
 * Backs the screen for choosing a person to enrol. The UI state carries a factory rather than one
 * paging source, since a Paging source serves only one generation and each refresh needs a new
 * one. Every call of the factory builds a PersonPagingSource over the same client. A click
 * launches the enrol call in viewModelScope and pops back only after that call returns.
 */
package world.respect.shared.viewmodel.person.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import world.respect.datalayer.school.model.composites.PersonListDetails
import world.respect.shared.domain.RespectClient

data class PersonListUiState(
    val persons: () -> PagingSource<Int, PersonListDetails>,
)

/**
 * Pages the school's people by offset; the key of a page is the offset of its first person.
 */
class PersonPagingSource(
    private val client: RespectClient,
) : PagingSource<Int, PersonListDetails>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PersonListDetails> {
        val offset = params.key ?: 0
        return try {
            val persons = client.users(offset, params.loadSize)
            LoadResult.Page(
                data = persons,
                prevKey = null,
                nextKey = if (persons.size < params.loadSize) null else offset + persons.size,
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    /**
     * A null key makes every refresh start again from offset 0, through the elvis at the top of
     * load.
     */
    override fun getRefreshKey(state: PagingState<Int, PersonListDetails>): Int? = null
}

/**
 * Picks a person to enrol in a class in the given role, then goes back to the class.
 */
class PersonListViewModel(
    private val client: RespectClient,
    private val navController: NavController,
    private val clazzGuid: String,
    private val role: String,
) : ViewModel() {

    private val _uiState = MutableStateFlow(PersonListUiState(persons = { PersonPagingSource(client) }))

    val uiState = _uiState.asStateFlow()

    fun onClickItem(person: PersonListDetails) {
        viewModelScope.launch {
            client.enrol(clazzGuid, person.guid, role)
            navController.popBackStack()
        }
    }
}
