package world.respect.datalayer.db.compatibleapps.entities

import com.eygraber.uri.Uri
import io.ktor.http.Url

/**
 * A compatible app as stored from its manifest, one row per manifest URL. caeLastModified and caeEtag
 * are the manifest response's validation info, in epoch milliseconds and as sent.
 */
data class CompatibleAppEntity(
    val caeUid: Long,
    val caeUrl: Url,
    val caeIcon: Uri?,
    val caeLastModified: Long,
    val caeEtag: String?,
    val caeLicense: String,
    val caeWebsite: String,
    val caeLearningUnits: String,
    val caeDefaultLaunchUri: String,
    val caeAndroidPackageId: String?,
    val caeAndroidStoreList: String?,
    val caeAndroidSourceCode: String?,
)
