package world.respect.datalayer.db.shared

/**
 * The validation info stored with a network resource, sent back on a conditional request.
 */
data class LastModifiedAndETagDb(
    val lastModified: Long,
    val etag: String?,
)
