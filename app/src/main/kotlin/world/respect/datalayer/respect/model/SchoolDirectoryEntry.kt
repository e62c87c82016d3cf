package world.respect.datalayer.respect.model

import io.ktor.http.Url
import io.ktor.http.UrlSerializer
import kotlin.time.Instant
import kotlinx.serialization.Serializable
import world.respect.datalayer.opds.model.LangMap
import world.respect.datalayer.opds.model.LangMapSerializer
import world.respect.datalayer.shared.ModelWithTimes
import world.respect.datalayer.shared.serialization.InstantISO8601Serializer

/**
 * A school's entry in a directory, with the endpoints of its APIs.
 */
@Serializable
data class SchoolDirectoryEntry(
    @Serializable(with = LangMapSerializer::class)
    val name: LangMap,

    @Serializable(with = UrlSerializer::class)
    val self: Url,

    @Serializable(with = UrlSerializer::class)
    val xapi: Url,

    @Serializable(with = UrlSerializer::class)
    val oneRoster: Url,

    @Serializable(with = UrlSerializer::class)
    val respectExt: Url?,

    val rpId: String?,

    val schoolCode: String?,

    val directoryCode: String?,

    @Serializable(with = InstantISO8601Serializer::class)
    override val lastModified: Instant,

    @Serializable(with = InstantISO8601Serializer::class)
    override val stored: Instant,
): ModelWithTimes
