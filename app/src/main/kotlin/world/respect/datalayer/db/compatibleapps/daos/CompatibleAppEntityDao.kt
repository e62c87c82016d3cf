/*
 * Declares the storage calls for compatible apps, keyed by caeUid. addApp reads the validation
 * info and the stored row, then upserts the fetched row, while the view models watch the flows.
 */
package world.respect.datalayer.db.compatibleapps.daos

import kotlinx.coroutines.flow.Flow
import world.respect.datalayer.db.compatibleapps.entities.CompatibleAppEntity
import world.respect.datalayer.db.shared.LastModifiedAndETagDb

interface CompatibleAppEntityDao {

    suspend fun upsert(compatibleApps: List<CompatibleAppEntity>)

    /**
     * Null when no row has this uid, and addApp then sends an unconditional request.
     */
    suspend fun getNetworkValidationInfo(caeUid: Long): LastModifiedAndETagDb?

    suspend fun selectByUid(caeUid: Long): CompatibleAppEntity?

    fun selectAllAsFlow(): Flow<List<CompatibleAppEntity>>

    fun selectAddedAppsAsFlow(): Flow<List<CompatibleAppEntity>>

    fun selectByUidAsFlow(caeUid: Long): Flow<CompatibleAppEntity?>
}
