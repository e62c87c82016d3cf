/*
 * Serializes kotlin.time.Instant as one string, using the Instant's own ISO-8601 text for both
 * writing and parsing.
 */
package world.respect.datalayer.shared.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlin.time.Instant

/**
 * Writes an Instant as ISO-8601 text (e.g. 2026-01-31T08:00:00Z) and reads it back, offsets included.
 */
object InstantISO8601Serializer : KSerializer<Instant> {
    /**
     * A string primitive, so JSON writes the instant as a quoted string rather than an object.
     */
    override val descriptor = PrimitiveSerialDescriptor("InstantISO8601", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Instant = Instant.parse(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: Instant) = encoder.encodeString(value.toString())
}
