/*
 * Checks the compatible-app DAO against an in-memory Room database on the bundled SQLite driver.
 * The app helper builds every expected row the same way as the stored rows, varying only uid, etag
 * and license, so reads can be compared with whole entities. The tests cover replacement on
 * upsert, absent uids reading as null, the time and etag pair used for network validation, the
 * added-apps query over CompatibleAppAddJoin, and a by-uid flow that emits again after a write.
 */
package world.respect.datalayer

import androidx.room.Room
import androidx.room.util.performSuspending
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import androidx.sqlite.execSQL
import com.eygraber.uri.Uri
import io.ktor.http.Url
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.plus
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import world.respect.datalayer.db.RespectAppDatabase
import world.respect.datalayer.db.RespectAppDatabase_Impl
import world.respect.datalayer.db.compatibleapps.entities.CompatibleAppEntity
import world.respect.datalayer.db.shared.LastModifiedAndETagDb

class CompatibleAppEntityDaoTest {

    private val db = Room.inMemoryDatabaseBuilder<RespectAppDatabase> { RespectAppDatabase_Impl() }
        .setDriver(BundledSQLiteDriver()).build()

    private val dao = db.getCompatibleAppEntityDao()

    /**
     * The fourth argument, 1000 × uid, is the time that getNetworkValidationInfo returns: 1000 for
     * uid 1 and 2000 for uid 2.
     */
    private fun app(uid: Long, etag: String?, license: String = "MIT") = CompatibleAppEntity(
        uid, Url("http://localhost/apps/$uid.json"), Uri.parse("http://localhost/$uid.png"), 1000L * uid, etag,
        license, "http://localhost/", "http://localhost/units/", "http://localhost/play/", "org.example.a$uid", null, null,
    )

    @After
    fun tearDown() = db.close()

    @Test
    fun upsertReplacesRowAndReadsItBack() = runBlocking {
        dao.upsert(listOf(app(1, "a"), app(2, null)))
        dao.upsert(listOf(app(1, "b", license = "GPL-3.0")))
        // The second upsert of uid 1 replaces that row rather than adding another, so the list
        // read below still holds two rows.
        assertEquals(app(1, "b", license = "GPL-3.0"), dao.selectByUid(1))
        assertNull(dao.selectByUid(3))
        // Sorted by uid, so the check does not rely on the order the query returns.
        assertEquals(listOf(app(1, "b", license = "GPL-3.0"), app(2, null)), dao.selectAllAsFlow().first().sortedBy { it.caeUid })
    }

    @Test
    fun networkValidationInfoWithAndWithoutEtag() = runBlocking {
        dao.upsert(listOf(app(1, "a"), app(2, null)))
        assertEquals(LastModifiedAndETagDb(1000, "a"), dao.getNetworkValidationInfo(1))
        assertEquals(LastModifiedAndETagDb(2000, null), dao.getNetworkValidationInfo(2))
        assertNull(dao.getNetworkValidationInfo(3))
    }

    @Test
    fun addedAppsAreThoseJoinedAsAdded() = runBlocking {
        dao.upsert(listOf(app(1, null), app(2, null)))
        // The join rows are written with raw SQL in a writable transaction. Only app 1 has added =
        // 1, so only app 1 should come back.
        performSuspending(db, false, true) {
            it.execSQL("INSERT INTO CompatibleAppAddJoin (appCaeUid, added) VALUES (1, 1), (2, 0)")
        }
        assertEquals(listOf(app(1, null)), dao.selectAddedAppsAsFlow().first())
    }

    @Test
    fun byUidFlowEmitsAfterWrite() = runBlocking {
        // The flow is collected into a channel on the IO dispatcher. Its first value is null, read
        // before any row exists, and the next value follows the upsert.
        val values = dao.selectByUidAsFlow(1).produceIn(this + Dispatchers.IO)
        assertNull(values.receive())
        dao.upsert(listOf(app(1, "a")))
        assertEquals(app(1, "a"), values.receive())
        // The producer is a child of runBlocking's scope, so it has to be cancelled before the
        // test can return.
        values.cancel()
    }
}
