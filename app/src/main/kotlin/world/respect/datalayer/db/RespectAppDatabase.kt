/*
 * Defines the app's Room database and its version 1 implementation, which Room.databaseBuilder in
 * Main creates through a factory lambda. The open delegate creates two tables and writes
 * IDENTITY_HASH into room_master_table. On each open it sets up the invalidation tracker, which
 * watches the same two table names so DAO queries over them can learn of writes. The DAO is built
 * lazily on first request and reused after that. There are no migrations or auto-migration specs,
 * and the type converters are the ones the DAO implementation lists.
 */
package world.respect.datalayer.db

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass
import world.respect.datalayer.db.compatibleapps.daos.CompatibleAppEntityDao
import world.respect.datalayer.db.compatibleapps.daos.CompatibleAppEntityDao_Impl

abstract class RespectAppDatabase : RoomDatabase() {
    abstract fun getCompatibleAppEntityDao(): CompatibleAppEntityDao
}

/**
 * Written by hand as Room's compiler would write it (there is no annotation processing in this build):
 * the schema of both tables the DAO's SQL reads.
 */
class RespectAppDatabase_Impl : RespectAppDatabase() {

    /**
     * Built on first access and then shared, so every caller gets the same DAO bound to this
     * database.
     */
    private val _compatibleAppEntityDao: CompatibleAppEntityDao by lazy { CompatibleAppEntityDao_Impl(this) }

    override fun getCompatibleAppEntityDao(): CompatibleAppEntityDao = _compatibleAppEntityDao

    /**
     * Version 1, with IDENTITY_HASH passed as both the identity hash and the legacy one; Room
     * compares these against the value stored in room_master_table.
     */
    override fun createOpenDelegate(): RoomOpenDelegate = object : RoomOpenDelegate(1, IDENTITY_HASH, IDENTITY_HASH) {
        override fun createAllTables(connection: SQLiteConnection) {
            // Column names and nullability must match what CompatibleAppEntityDao_Impl reads and
            // writes. caeUid is the primary key, so a second row with the same uid conflicts.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `CompatibleAppEntity` (`caeUid` INTEGER NOT NULL, `caeUrl` TEXT NOT NULL, `caeIcon` TEXT, `caeLastModified` INTEGER NOT NULL, `caeEtag` TEXT, `caeLicense` TEXT NOT NULL, `caeWebsite` TEXT NOT NULL, `caeLearningUnits` TEXT NOT NULL, `caeDefaultLaunchUri` TEXT NOT NULL, `caeAndroidPackageId` TEXT, `caeAndroidStoreList` TEXT, `caeAndroidSourceCode` TEXT, PRIMARY KEY(`caeUid`))")
            // With AUTOINCREMENT, caajUid values are never reused, even after rows are deleted.
            connection.execSQL("CREATE TABLE IF NOT EXISTS `CompatibleAppAddJoin` (`caajUid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `appCaeUid` INTEGER NOT NULL, `added` INTEGER NOT NULL)")
            connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            // Records the identity hash that Room checks on later opens; INSERT OR REPLACE keeps
            // the table to that single row.
            connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '$IDENTITY_HASH')")
        }

        // Drops only the two app tables; room_master_table is left in place.
        override fun dropAllTables(connection: SQLiteConnection) {
            connection.execSQL("DROP TABLE IF EXISTS `CompatibleAppEntity`")
            connection.execSQL("DROP TABLE IF EXISTS `CompatibleAppAddJoin`")
        }

        override fun onCreate(connection: SQLiteConnection) {}

        // Runs on every open, so the tracker is set up on the live connection before queries
        // observe the tables.
        override fun onOpen(connection: SQLiteConnection) = internalInitInvalidationTracker(connection)

        override fun onPreMigrate(connection: SQLiteConnection) {}

        override fun onPostMigrate(connection: SQLiteConnection) {}

        // Reports the schema as valid without comparing it with the tables on disk.
        override fun onValidateSchema(connection: SQLiteConnection) = ValidationResult(true, null)
    }

    /**
     * These names must match the tables created above; only they can be observed for changes.
     */
    override fun createInvalidationTracker() =
        InvalidationTracker(this, emptyMap(), emptyMap(), "CompatibleAppEntity", "CompatibleAppAddJoin")

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> = emptySet()

    override fun createAutoMigrations(
        autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>,
    ): List<Migration> = emptyList()

    /**
     * The converters are whatever CompatibleAppEntityDao_Impl reports it needs, keyed by the DAO
     * class.
     */
    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> =
        mapOf(CompatibleAppEntityDao::class to CompatibleAppEntityDao_Impl.getRequiredConverters())

    private companion object {
        // The same string is written into room_master_table and passed to the open delegate, so
        // changing it changes both.
        const val IDENTITY_HASH = "respect-app-db-1"
    }
}
