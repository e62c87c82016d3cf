package world.respect.datalayer.respect.model

import kotlinx.serialization.Serializable

/**
 * The fields of an app manifest that are stored for a compatible app. A relative icon is resolved
 * against the manifest's own URL.
 */
@Serializable
data class RespectAppManifest(
    val license: String,
    val website: String,
    val icon: String? = null,
    val learningUnits: String,
    val defaultLaunchUri: String,
    val androidPackageId: String? = null,
    val androidStoreList: String? = null,
    val androidSourceCode: String? = null,
)
