/*
 * Exercises RespectClient over real HTTP against a fresh school server and an in-memory database.
 * It checks that a stored app manifest is reused when the server reports no change, and that
 * PersonPagingSource pages the signed-in school's people by offset until the last short page.
 */
package world.respect.shared

import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.room.Room
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import io.ktor.http.Url
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import world.respect.app.newHttpClient
import world.respect.datalayer.db.RespectAppDatabase
import world.respect.datalayer.db.RespectAppDatabase_Impl
import world.respect.shared.domain.RespectClient
import world.respect.shared.viewmodel.person.list.PersonPagingSource
import world.respect.stubs.SchoolServer

class RespectClientTest {

    private val server = SchoolServer(SchoolServer.loadData()).start()

    private val db = Room.inMemoryDatabaseBuilder<RespectAppDatabase> { RespectAppDatabase_Impl() }
        .setDriver(BundledSQLiteDriver()).build()

    private val client = RespectClient(newHttpClient(), Url(server.baseUrl), db)

    @After
    fun tearDown() {
        server.stop()
        db.close()
    }

    @Test
    fun storedManifestIsKeptWhenServerAnswersNotModified() = runBlocking {
        val link = "${server.baseUrl}apps/word-train.json"
        // The row keeps its stored ETag and time below, so a conditional request built from them
        // still matches the server's version.
        val stored = client.addApp(link)
        assertEquals("MIT", stored.caeLicense)
        // Changed here only: a 304 answer keeps this row, a full answer would overwrite it.
        db.getCompatibleAppEntityDao().upsert(listOf(stored.copy(caeLicense = "kept")))
        assertEquals("kept", client.addApp(link).caeLicense)
    }

    @Test
    fun personListPagesByOffsetToTheEnd() = runBlocking {
        val school = client.getSchool("${server.baseUrl}schools/riverside/")
        // A wrong password gives false. The roster calls below need the token from the successful
        // login, because the server answers 401 without it.
        assertFalse(client.login(school, "amina", "wrong"))
        client.login(school, "amina", "maple7")
        val source = PersonPagingSource(client)
        // A refresh with a null key starts at offset 0 and asks for two people.
        val first = source.load(LoadParams.Refresh(null, 2, false)) as LoadResult.Page
        assertEquals(listOf("Amina", "Bruno"), first.data.map { it.givenName })
        // Appending at offset 4 with room for two returns only Esi, the fifth and last person, so
        // nextKey is null.
        val last = source.load(LoadParams.Append(4, 2, false)) as LoadResult.Page
        assertEquals(listOf("Esi"), last.data.map { it.givenName })
        assertEquals(2, first.nextKey)
        assertEquals(null, last.nextKey)
    }
}
