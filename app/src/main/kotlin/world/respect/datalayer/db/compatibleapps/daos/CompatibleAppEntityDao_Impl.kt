/*
 * Stores and reads CompatibleAppEntity rows in SQLite through the RoomDatabase given to the
 * constructor. Writes go through one insert adapter, which binds all twelve columns in a fixed
 * order under INSERT OR REPLACE. Every read works the same way: it gets a connection from
 * performSuspending or createFlow, prepares a statement, binds the uid where the query needs one,
 * steps through the rows, rebuilds entities column by column and closes the statement in a finally
 * block. A single SharedConverters instance handles both directions, turning Url and Uri into text
 * on write and back again on read. The suspend methods read once, while each Flow method runs its
 * query again whenever one of the tables it names changes.
 */
package world.respect.datalayer.db.compatibleapps.daos

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.eygraber.uri.Uri

import io.ktor.http.Url

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

import world.respect.datalayer.db.compatibleapps.entities.CompatibleAppEntity
import world.respect.datalayer.db.shared.LastModifiedAndETagDb
import world.respect.datalayer.db.shared.SharedConverters

/**
 * Implements CompatibleAppEntityDao directly against RoomDatabase connections. Each method
 * prepares and closes its own statement, so no statement is shared between calls. The only state
 * reused across calls is the database, the converters and the insert adapter built in init.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class CompatibleAppEntityDao_Impl(
  __db: RoomDatabase,
) : CompatibleAppEntityDao {
  /**
   * Every method runs its statements against this database. The same instance serves both the
   * one-shot suspend reads and the Flow queries that watch for table changes.
   */
  private val __db: RoomDatabase

  /**
   * The only converter instance, used by bind to turn caeUrl and caeIcon into text and by every
   * read to turn that text back into Url and Uri.
   */
  private val __sharedConverters: SharedConverters = SharedConverters()

  /**
   * Built once in init and reused by every upsert call, so the SQL text and the column order in
   * bind are fixed for the life of this object.
   */
  private val __insertAdapterOfCompatibleAppEntity: EntityInsertAdapter<CompatibleAppEntity>

  init {
    this.__db = __db
    this.__insertAdapterOfCompatibleAppEntity = object : EntityInsertAdapter<CompatibleAppEntity>()
        {
      // INSERT OR REPLACE makes SQLite delete any row that clashes on a uniqueness constraint
      // before inserting, so upsert never fails on a duplicate key. The order of the placeholders
      // fixes the indices 1 to 12 that bind must use.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `CompatibleAppEntity` (`caeUid`,`caeUrl`,`caeIcon`,`caeLastModified`,`caeEtag`,`caeLicense`,`caeWebsite`,`caeLearningUnits`,`caeDefaultLaunchUri`,`caeAndroidPackageId`,`caeAndroidStoreList`,`caeAndroidSourceCode`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds one entity to the prepared insert. Each index must match the column list in
      // createQuery; swapping two lines would put values in the wrong columns without any error.
      // Nullable fields take a branch so that null is stored as SQL NULL.
      protected override fun bind(statement: SQLiteStatement, entity: CompatibleAppEntity) {
        statement.bindLong(1, entity.caeUid)
        // The Url is turned into text by the converter, and whatever it returns is bound; a null
        // result is stored as NULL in column 2.
        val _tmp: String? = __sharedConverters.fromUrl(entity.caeUrl)
        if (_tmp == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmp)
        }
        // The icon may be null. It goes through fromUri, and only the converter's result decides
        // between NULL and text.
        val _tmp_1: Uri? = entity.caeIcon
        val _tmp_2: String? = __sharedConverters.fromUri(_tmp_1)
        if (_tmp_2 == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmp_2)
        }
        // caeLastModified is a non-null Long and is bound as is, with no null branch.
        statement.bindLong(4, entity.caeLastModified)
        val _tmpCaeEtag: String? = entity.caeEtag
        if (_tmpCaeEtag == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpCaeEtag)
        }
        // These four text fields are non-null on the entity, so they are bound directly. The read
        // methods rely on this when they call getText on these columns without checking isNull.
        statement.bindText(6, entity.caeLicense)
        statement.bindText(7, entity.caeWebsite)
        statement.bindText(8, entity.caeLearningUnits)
        statement.bindText(9, entity.caeDefaultLaunchUri)
        val _tmpCaeAndroidPackageId: String? = entity.caeAndroidPackageId
        if (_tmpCaeAndroidPackageId == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpCaeAndroidPackageId)
        }
        val _tmpCaeAndroidStoreList: String? = entity.caeAndroidStoreList
        if (_tmpCaeAndroidStoreList == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpCaeAndroidStoreList)
        }
        val _tmpCaeAndroidSourceCode: String? = entity.caeAndroidSourceCode
        if (_tmpCaeAndroidSourceCode == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpCaeAndroidSourceCode)
        }
      }
    }
  }

  /**
   * Writes the whole list in one write transaction (read-only false, transaction true). A failure
   * on any row aborts the batch instead of leaving part of it written, and an empty list writes
   * nothing. Each entity is bound with bind and then stepped on the same prepared insert.
   */
  public override suspend fun upsert(compatibleApps: List<CompatibleAppEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfCompatibleAppEntity.insert(_connection, compatibleApps)
  }

  /**
   * Returns only the last-modified value and the ETag stored for one app, or null when no row has
   * that uid. It runs a read-only query outside a transaction and never builds a full entity.
   */
  public override suspend fun getNetworkValidationInfo(caeUid: Long): LastModifiedAndETagDb? {
    val _sql: String = """
        |
        |        SELECT CompatibleAppEntity.caeLastModified AS lastModified,
        |               CompatibleAppEntity.caeEtag AS etag
        |          FROM CompatibleAppEntity
        |         WHERE caeUid = ?
        |    
        """.trimMargin()
    // The flags are read-only true and transaction false, so this runs on a reader connection, and
    // a concurrent upsert is not held back by a transaction opened here.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, caeUid)
        // The query selects exactly two columns, lastModified first and etag second, so fixed
        // indices 0 and 1 are used instead of looking them up by name. Reordering the SELECT means
        // changing these two numbers.
        val _cursorIndexOfLastModified: Int = 0
        val _cursorIndexOfEtag: Int = 1
        val _result: LastModifiedAndETagDb?
        if (_stmt.step()) {
          val _tmpLastModified: Long
          _tmpLastModified = _stmt.getLong(_cursorIndexOfLastModified)
          val _tmpEtag: String?
          if (_stmt.isNull(_cursorIndexOfEtag)) {
            _tmpEtag = null
          } else {
            _tmpEtag = _stmt.getText(_cursorIndexOfEtag)
          }
          _result = LastModifiedAndETagDb(
            lastModified = _tmpLastModified,
            etag = _tmpEtag,
          )
        } else {
          // No row for the uid gives null, which callers must tell apart from a row that has a
          // null ETag.
          _result = null
        }
        _result
      } finally {
        // Closing the statement in finally frees it even when binding, stepping or reading a
        // column throws.
        _stmt.close()
      }
    }
  }

  /**
   * Loads the full entity for one uid, or returns null when no row matches. It is a one-time
   * read-only query; for updates after a change, see selectByUidAsFlow.
   */
  public override suspend fun selectByUid(caeUid: Long): CompatibleAppEntity? {
    val _sql: String = """
        |SELECT * 
        |                        FROM CompatibleAppEntity 
        |                       WHERE caeUid = ?
        """.trimMargin()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, caeUid)
        // SELECT * gives columns in the table's order, so each index is found by name.
        // getColumnIndexOrThrow fails before any row is read if a listed column is missing from
        // the result.
        val _columnIndexOfCaeUid: Int = getColumnIndexOrThrow(_stmt, "caeUid")
        val _columnIndexOfCaeUrl: Int = getColumnIndexOrThrow(_stmt, "caeUrl")
        val _columnIndexOfCaeIcon: Int = getColumnIndexOrThrow(_stmt, "caeIcon")
        val _columnIndexOfCaeLastModified: Int = getColumnIndexOrThrow(_stmt, "caeLastModified")
        val _columnIndexOfCaeEtag: Int = getColumnIndexOrThrow(_stmt, "caeEtag")
        val _columnIndexOfCaeLicense: Int = getColumnIndexOrThrow(_stmt, "caeLicense")
        val _columnIndexOfCaeWebsite: Int = getColumnIndexOrThrow(_stmt, "caeWebsite")
        val _columnIndexOfCaeLearningUnits: Int = getColumnIndexOrThrow(_stmt, "caeLearningUnits")
        val _columnIndexOfCaeDefaultLaunchUri: Int = getColumnIndexOrThrow(_stmt,
            "caeDefaultLaunchUri")
        val _columnIndexOfCaeAndroidPackageId: Int = getColumnIndexOrThrow(_stmt,
            "caeAndroidPackageId")
        val _columnIndexOfCaeAndroidStoreList: Int = getColumnIndexOrThrow(_stmt,
            "caeAndroidStoreList")
        val _columnIndexOfCaeAndroidSourceCode: Int = getColumnIndexOrThrow(_stmt,
            "caeAndroidSourceCode")
        val _result: CompatibleAppEntity?
        if (_stmt.step()) {
          val _tmpCaeUid: Long
          _tmpCaeUid = _stmt.getLong(_columnIndexOfCaeUid)
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCaeUrl)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCaeUrl)
          }
          // The stored text is turned back into a Url. If the result is null, whether from a NULL
          // column or from the converter, error throws IllegalStateException and the whole read
          // fails instead of returning an entity.
          val _tmpCaeUrl: Url? = __sharedConverters.toUrl(_tmp)
          if (_tmpCaeUrl == null) {
            error("Expected NON-NULL 'io.ktor.http.Url', but it was NULL.")
          }
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCaeIcon)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCaeIcon)
          }
          // A null icon is allowed. The text, possibly null, goes through toUri and the result is
          // kept whether it is null or not.
          val _tmpCaeIcon: Uri? = __sharedConverters.toUri(_tmp_1)
          val _tmpCaeLastModified: Long
          _tmpCaeLastModified = _stmt.getLong(_columnIndexOfCaeLastModified)
          val _tmpCaeEtag: String?
          if (_stmt.isNull(_columnIndexOfCaeEtag)) {
            _tmpCaeEtag = null
          } else {
            _tmpCaeEtag = _stmt.getText(_columnIndexOfCaeEtag)
          }
          val _tmpCaeLicense: String
          // These four columns are read without an isNull check, which matches the non-null values
          // bind stores in them.
          _tmpCaeLicense = _stmt.getText(_columnIndexOfCaeLicense)
          val _tmpCaeWebsite: String
          _tmpCaeWebsite = _stmt.getText(_columnIndexOfCaeWebsite)
          val _tmpCaeLearningUnits: String
          _tmpCaeLearningUnits = _stmt.getText(_columnIndexOfCaeLearningUnits)
          val _tmpCaeDefaultLaunchUri: String
          _tmpCaeDefaultLaunchUri = _stmt.getText(_columnIndexOfCaeDefaultLaunchUri)
          val _tmpCaeAndroidPackageId: String?
          if (_stmt.isNull(_columnIndexOfCaeAndroidPackageId)) {
            _tmpCaeAndroidPackageId = null
          } else {
            _tmpCaeAndroidPackageId = _stmt.getText(_columnIndexOfCaeAndroidPackageId)
          }
          val _tmpCaeAndroidStoreList: String?
          if (_stmt.isNull(_columnIndexOfCaeAndroidStoreList)) {
            _tmpCaeAndroidStoreList = null
          } else {
            _tmpCaeAndroidStoreList = _stmt.getText(_columnIndexOfCaeAndroidStoreList)
          }
          val _tmpCaeAndroidSourceCode: String?
          if (_stmt.isNull(_columnIndexOfCaeAndroidSourceCode)) {
            _tmpCaeAndroidSourceCode = null
          } else {
            _tmpCaeAndroidSourceCode = _stmt.getText(_columnIndexOfCaeAndroidSourceCode)
          }
          _result = CompatibleAppEntity(
            caeUid = _tmpCaeUid,
            caeUrl = _tmpCaeUrl,
            caeIcon = _tmpCaeIcon,
            caeLastModified = _tmpCaeLastModified,
            caeEtag = _tmpCaeEtag,
            caeLicense = _tmpCaeLicense,
            caeWebsite = _tmpCaeWebsite,
            caeLearningUnits = _tmpCaeLearningUnits,
            caeDefaultLaunchUri = _tmpCaeDefaultLaunchUri,
            caeAndroidPackageId = _tmpCaeAndroidPackageId,
            caeAndroidStoreList = _tmpCaeAndroidStoreList,
            caeAndroidSourceCode = _tmpCaeAndroidSourceCode,
          )
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits every stored app as a list and runs the query again whenever CompatibleAppEntity
   * changes. It is not in a transaction (second argument false).
   */
  public override fun selectAllAsFlow(): Flow<List<CompatibleAppEntity>> {
    val _sql: String = "SELECT * FROM CompatibleAppEntity"
    // The table list is what causes the query to re-run. Only writes to CompatibleAppEntity
    // trigger a new emission.
    return createFlow(__db, false, arrayOf("CompatibleAppEntity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indices are looked up by name once per run of the query, not once per row, because the
        // column order is the same for every row of a result.
        val _columnIndexOfCaeUid: Int = getColumnIndexOrThrow(_stmt, "caeUid")
        val _columnIndexOfCaeUrl: Int = getColumnIndexOrThrow(_stmt, "caeUrl")
        val _columnIndexOfCaeIcon: Int = getColumnIndexOrThrow(_stmt, "caeIcon")
        val _columnIndexOfCaeLastModified: Int = getColumnIndexOrThrow(_stmt, "caeLastModified")
        val _columnIndexOfCaeEtag: Int = getColumnIndexOrThrow(_stmt, "caeEtag")
        val _columnIndexOfCaeLicense: Int = getColumnIndexOrThrow(_stmt, "caeLicense")
        val _columnIndexOfCaeWebsite: Int = getColumnIndexOrThrow(_stmt, "caeWebsite")
        val _columnIndexOfCaeLearningUnits: Int = getColumnIndexOrThrow(_stmt, "caeLearningUnits")
        val _columnIndexOfCaeDefaultLaunchUri: Int = getColumnIndexOrThrow(_stmt,
            "caeDefaultLaunchUri")
        val _columnIndexOfCaeAndroidPackageId: Int = getColumnIndexOrThrow(_stmt,
            "caeAndroidPackageId")
        val _columnIndexOfCaeAndroidStoreList: Int = getColumnIndexOrThrow(_stmt,
            "caeAndroidStoreList")
        val _columnIndexOfCaeAndroidSourceCode: Int = getColumnIndexOrThrow(_stmt,
            "caeAndroidSourceCode")
        // An empty table gives an empty list, never null.
        val _result: MutableList<CompatibleAppEntity> = mutableListOf()
        // Each step moves to the next row, and the loop ends when step returns false. The query
        // has no ORDER BY, so the list comes in whatever order SQLite returns the rows.
        while (_stmt.step()) {
          val _item: CompatibleAppEntity
          val _tmpCaeUid: Long
          _tmpCaeUid = _stmt.getLong(_columnIndexOfCaeUid)
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCaeUrl)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCaeUrl)
          }
          val _tmpCaeUrl: Url? = __sharedConverters.toUrl(_tmp)
          // A single row whose URL converts to null throws out of the query block. The flow then
          // fails instead of emitting a partial list.
          if (_tmpCaeUrl == null) {
            error("Expected NON-NULL 'io.ktor.http.Url', but it was NULL.")
          }
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCaeIcon)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCaeIcon)
          }
          val _tmpCaeIcon: Uri? = __sharedConverters.toUri(_tmp_1)
          val _tmpCaeLastModified: Long
          _tmpCaeLastModified = _stmt.getLong(_columnIndexOfCaeLastModified)
          val _tmpCaeEtag: String?
          if (_stmt.isNull(_columnIndexOfCaeEtag)) {
            _tmpCaeEtag = null
          } else {
            _tmpCaeEtag = _stmt.getText(_columnIndexOfCaeEtag)
          }
          val _tmpCaeLicense: String
          _tmpCaeLicense = _stmt.getText(_columnIndexOfCaeLicense)
          val _tmpCaeWebsite: String
          _tmpCaeWebsite = _stmt.getText(_columnIndexOfCaeWebsite)
          val _tmpCaeLearningUnits: String
          _tmpCaeLearningUnits = _stmt.getText(_columnIndexOfCaeLearningUnits)
          val _tmpCaeDefaultLaunchUri: String
          _tmpCaeDefaultLaunchUri = _stmt.getText(_columnIndexOfCaeDefaultLaunchUri)
          val _tmpCaeAndroidPackageId: String?
          if (_stmt.isNull(_columnIndexOfCaeAndroidPackageId)) {
            _tmpCaeAndroidPackageId = null
          } else {
            _tmpCaeAndroidPackageId = _stmt.getText(_columnIndexOfCaeAndroidPackageId)
          }
          val _tmpCaeAndroidStoreList: String?
          if (_stmt.isNull(_columnIndexOfCaeAndroidStoreList)) {
            _tmpCaeAndroidStoreList = null
          } else {
            _tmpCaeAndroidStoreList = _stmt.getText(_columnIndexOfCaeAndroidStoreList)
          }
          val _tmpCaeAndroidSourceCode: String?
          if (_stmt.isNull(_columnIndexOfCaeAndroidSourceCode)) {
            _tmpCaeAndroidSourceCode = null
          } else {
            _tmpCaeAndroidSourceCode = _stmt.getText(_columnIndexOfCaeAndroidSourceCode)
          }
          _item = CompatibleAppEntity(
            caeUid = _tmpCaeUid,
            caeUrl = _tmpCaeUrl,
            caeIcon = _tmpCaeIcon,
            caeLastModified = _tmpCaeLastModified,
            caeEtag = _tmpCaeEtag,
            caeLicense = _tmpCaeLicense,
            caeWebsite = _tmpCaeWebsite,
            caeLearningUnits = _tmpCaeLearningUnits,
            caeDefaultLaunchUri = _tmpCaeDefaultLaunchUri,
            caeAndroidPackageId = _tmpCaeAndroidPackageId,
            caeAndroidStoreList = _tmpCaeAndroidStoreList,
            caeAndroidSourceCode = _tmpCaeAndroidSourceCode,
          )
          // Rows are added in the order they are stepped, one entity per row.
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the apps that have a CompatibleAppAddJoin row with added equal to 1, joined on
   * appCaeUid. An app with no join row, or with added set to any other value, is left out.
   */
  public override fun selectAddedAppsAsFlow(): Flow<List<CompatibleAppEntity>> {
    val _sql: String = """
        |
        |        SELECT *
        |          FROM CompatibleAppEntity
        |               JOIN CompatibleAppAddJoin
        |                    ON CompatibleAppEntity.caeUid = CompatibleAppAddJoin.appCaeUid
        |         WHERE CompatibleAppAddJoin.added = 1
        |    
        """.trimMargin()
    // Both tables are watched, so a change to the added flag in CompatibleAppAddJoin re-runs the
    // query even when no app row changes.
    return createFlow(__db, false, arrayOf("CompatibleAppEntity", "CompatibleAppAddJoin")) {
        _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // SELECT * over the join also returns the columns of CompatibleAppAddJoin. The lookups by
        // name pick out only the entity's own columns, and the rest are never read.
        val _columnIndexOfCaeUid: Int = getColumnIndexOrThrow(_stmt, "caeUid")
        val _columnIndexOfCaeUrl: Int = getColumnIndexOrThrow(_stmt, "caeUrl")
        val _columnIndexOfCaeIcon: Int = getColumnIndexOrThrow(_stmt, "caeIcon")
        val _columnIndexOfCaeLastModified: Int = getColumnIndexOrThrow(_stmt, "caeLastModified")
        val _columnIndexOfCaeEtag: Int = getColumnIndexOrThrow(_stmt, "caeEtag")
        val _columnIndexOfCaeLicense: Int = getColumnIndexOrThrow(_stmt, "caeLicense")
        val _columnIndexOfCaeWebsite: Int = getColumnIndexOrThrow(_stmt, "caeWebsite")
        val _columnIndexOfCaeLearningUnits: Int = getColumnIndexOrThrow(_stmt, "caeLearningUnits")
        val _columnIndexOfCaeDefaultLaunchUri: Int = getColumnIndexOrThrow(_stmt,
            "caeDefaultLaunchUri")
        val _columnIndexOfCaeAndroidPackageId: Int = getColumnIndexOrThrow(_stmt,
            "caeAndroidPackageId")
        val _columnIndexOfCaeAndroidStoreList: Int = getColumnIndexOrThrow(_stmt,
            "caeAndroidStoreList")
        val _columnIndexOfCaeAndroidSourceCode: Int = getColumnIndexOrThrow(_stmt,
            "caeAndroidSourceCode")
        val _result: MutableList<CompatibleAppEntity> = mutableListOf()
        // The rows come from an inner join, so an app with more than one join row where added is 1
        // appears once for each such row.
        while (_stmt.step()) {
          val _item: CompatibleAppEntity
          val _tmpCaeUid: Long
          _tmpCaeUid = _stmt.getLong(_columnIndexOfCaeUid)
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCaeUrl)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCaeUrl)
          }
          val _tmpCaeUrl: Url? = __sharedConverters.toUrl(_tmp)
          // As in the other reads, a row whose URL cannot be rebuilt fails the whole emission.
          if (_tmpCaeUrl == null) {
            error("Expected NON-NULL 'io.ktor.http.Url', but it was NULL.")
          }
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCaeIcon)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCaeIcon)
          }
          val _tmpCaeIcon: Uri? = __sharedConverters.toUri(_tmp_1)
          val _tmpCaeLastModified: Long
          _tmpCaeLastModified = _stmt.getLong(_columnIndexOfCaeLastModified)
          val _tmpCaeEtag: String?
          if (_stmt.isNull(_columnIndexOfCaeEtag)) {
            _tmpCaeEtag = null
          } else {
            _tmpCaeEtag = _stmt.getText(_columnIndexOfCaeEtag)
          }
          val _tmpCaeLicense: String
          _tmpCaeLicense = _stmt.getText(_columnIndexOfCaeLicense)
          val _tmpCaeWebsite: String
          _tmpCaeWebsite = _stmt.getText(_columnIndexOfCaeWebsite)
          val _tmpCaeLearningUnits: String
          _tmpCaeLearningUnits = _stmt.getText(_columnIndexOfCaeLearningUnits)
          val _tmpCaeDefaultLaunchUri: String
          _tmpCaeDefaultLaunchUri = _stmt.getText(_columnIndexOfCaeDefaultLaunchUri)
          val _tmpCaeAndroidPackageId: String?
          if (_stmt.isNull(_columnIndexOfCaeAndroidPackageId)) {
            _tmpCaeAndroidPackageId = null
          } else {
            _tmpCaeAndroidPackageId = _stmt.getText(_columnIndexOfCaeAndroidPackageId)
          }
          val _tmpCaeAndroidStoreList: String?
          if (_stmt.isNull(_columnIndexOfCaeAndroidStoreList)) {
            _tmpCaeAndroidStoreList = null
          } else {
            _tmpCaeAndroidStoreList = _stmt.getText(_columnIndexOfCaeAndroidStoreList)
          }
          val _tmpCaeAndroidSourceCode: String?
          if (_stmt.isNull(_columnIndexOfCaeAndroidSourceCode)) {
            _tmpCaeAndroidSourceCode = null
          } else {
            _tmpCaeAndroidSourceCode = _stmt.getText(_columnIndexOfCaeAndroidSourceCode)
          }
          _item = CompatibleAppEntity(
            caeUid = _tmpCaeUid,
            caeUrl = _tmpCaeUrl,
            caeIcon = _tmpCaeIcon,
            caeLastModified = _tmpCaeLastModified,
            caeEtag = _tmpCaeEtag,
            caeLicense = _tmpCaeLicense,
            caeWebsite = _tmpCaeWebsite,
            caeLearningUnits = _tmpCaeLearningUnits,
            caeDefaultLaunchUri = _tmpCaeDefaultLaunchUri,
            caeAndroidPackageId = _tmpCaeAndroidPackageId,
            caeAndroidStoreList = _tmpCaeAndroidStoreList,
            caeAndroidSourceCode = _tmpCaeAndroidSourceCode,
          )
          // The entity is built from the CompatibleAppEntity columns alone, so nothing from the
          // join row ends up in the returned item.
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The observable form of selectByUid. It emits the entity, or null while no row has the uid.
   * Changes are tracked for the whole table, so a write to any app row re-runs the query and emits
   * again, even when this uid's row is unchanged.
   */
  public override fun selectByUidAsFlow(caeUid: Long): Flow<CompatibleAppEntity?> {
    val _sql: String = """
        |SELECT * 
        |                        FROM CompatibleAppEntity 
        |                       WHERE caeUid = ?
        """.trimMargin()
    return createFlow(__db, false, arrayOf("CompatibleAppEntity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The uid is bound inside the query block, so it is bound again each time the flow re-runs
        // the query, always with the caeUid captured when the flow was created.
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, caeUid)
        val _columnIndexOfCaeUid: Int = getColumnIndexOrThrow(_stmt, "caeUid")
        val _columnIndexOfCaeUrl: Int = getColumnIndexOrThrow(_stmt, "caeUrl")
        val _columnIndexOfCaeIcon: Int = getColumnIndexOrThrow(_stmt, "caeIcon")
        val _columnIndexOfCaeLastModified: Int = getColumnIndexOrThrow(_stmt, "caeLastModified")
        val _columnIndexOfCaeEtag: Int = getColumnIndexOrThrow(_stmt, "caeEtag")
        val _columnIndexOfCaeLicense: Int = getColumnIndexOrThrow(_stmt, "caeLicense")
        val _columnIndexOfCaeWebsite: Int = getColumnIndexOrThrow(_stmt, "caeWebsite")
        val _columnIndexOfCaeLearningUnits: Int = getColumnIndexOrThrow(_stmt, "caeLearningUnits")
        val _columnIndexOfCaeDefaultLaunchUri: Int = getColumnIndexOrThrow(_stmt,
            "caeDefaultLaunchUri")
        val _columnIndexOfCaeAndroidPackageId: Int = getColumnIndexOrThrow(_stmt,
            "caeAndroidPackageId")
        val _columnIndexOfCaeAndroidStoreList: Int = getColumnIndexOrThrow(_stmt,
            "caeAndroidStoreList")
        val _columnIndexOfCaeAndroidSourceCode: Int = getColumnIndexOrThrow(_stmt,
            "caeAndroidSourceCode")
        val _result: CompatibleAppEntity?
        if (_stmt.step()) {
          val _tmpCaeUid: Long
          _tmpCaeUid = _stmt.getLong(_columnIndexOfCaeUid)
          val _tmp: String?
          if (_stmt.isNull(_columnIndexOfCaeUrl)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(_columnIndexOfCaeUrl)
          }
          val _tmpCaeUrl: Url? = __sharedConverters.toUrl(_tmp)
          if (_tmpCaeUrl == null) {
            // A NULL or unconvertible URL throws here and ends the flow with that error.
            error("Expected NON-NULL 'io.ktor.http.Url', but it was NULL.")
          }
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCaeIcon)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCaeIcon)
          }
          val _tmpCaeIcon: Uri? = __sharedConverters.toUri(_tmp_1)
          val _tmpCaeLastModified: Long
          _tmpCaeLastModified = _stmt.getLong(_columnIndexOfCaeLastModified)
          val _tmpCaeEtag: String?
          if (_stmt.isNull(_columnIndexOfCaeEtag)) {
            _tmpCaeEtag = null
          } else {
            _tmpCaeEtag = _stmt.getText(_columnIndexOfCaeEtag)
          }
          val _tmpCaeLicense: String
          _tmpCaeLicense = _stmt.getText(_columnIndexOfCaeLicense)
          val _tmpCaeWebsite: String
          _tmpCaeWebsite = _stmt.getText(_columnIndexOfCaeWebsite)
          val _tmpCaeLearningUnits: String
          _tmpCaeLearningUnits = _stmt.getText(_columnIndexOfCaeLearningUnits)
          val _tmpCaeDefaultLaunchUri: String
          _tmpCaeDefaultLaunchUri = _stmt.getText(_columnIndexOfCaeDefaultLaunchUri)
          val _tmpCaeAndroidPackageId: String?
          if (_stmt.isNull(_columnIndexOfCaeAndroidPackageId)) {
            _tmpCaeAndroidPackageId = null
          } else {
            _tmpCaeAndroidPackageId = _stmt.getText(_columnIndexOfCaeAndroidPackageId)
          }
          val _tmpCaeAndroidStoreList: String?
          if (_stmt.isNull(_columnIndexOfCaeAndroidStoreList)) {
            _tmpCaeAndroidStoreList = null
          } else {
            _tmpCaeAndroidStoreList = _stmt.getText(_columnIndexOfCaeAndroidStoreList)
          }
          val _tmpCaeAndroidSourceCode: String?
          if (_stmt.isNull(_columnIndexOfCaeAndroidSourceCode)) {
            _tmpCaeAndroidSourceCode = null
          } else {
            _tmpCaeAndroidSourceCode = _stmt.getText(_columnIndexOfCaeAndroidSourceCode)
          }
          _result = CompatibleAppEntity(
            caeUid = _tmpCaeUid,
            caeUrl = _tmpCaeUrl,
            caeIcon = _tmpCaeIcon,
            caeLastModified = _tmpCaeLastModified,
            caeEtag = _tmpCaeEtag,
            caeLicense = _tmpCaeLicense,
            caeWebsite = _tmpCaeWebsite,
            caeLearningUnits = _tmpCaeLearningUnits,
            caeDefaultLaunchUri = _tmpCaeDefaultLaunchUri,
            caeAndroidPackageId = _tmpCaeAndroidPackageId,
            caeAndroidStoreList = _tmpCaeAndroidStoreList,
            caeAndroidSourceCode = _tmpCaeAndroidSourceCode,
          )
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns an empty list, so no converter instance is asked for from outside. The class builds
   * its own SharedConverters when its fields are initialized.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
