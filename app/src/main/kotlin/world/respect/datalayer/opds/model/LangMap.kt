/*
 * Models OPDS text fields that arrive either as one JSON string or as an object keyed by language
 * code. A custom serializer picks the subtype from the JSON shape it reads and writes each subtype
 * back in the same shape. getTitle elsewhere chooses which text to show.
 */
package world.respect.datalayer.opds.model

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonEncoder
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonPrimitive

/**
 * An OPDS text such as a title: either one plain string, or a map of language code to text.
 */
sealed class LangMap

data class LangMapStringValue(val value: String) : LangMap()

data class LangMapObjectValue(val map: Map<String, String>) : LangMap()

/**
 * Reads a JSON string or object into the matching LangMap, and writes each back in the same form.
 */
object LangMapSerializer : KSerializer<LangMap> {
    /**
     * Described as a generic JSON element, because the shape is known only once the element has
     * been read.
     */
    override val descriptor: SerialDescriptor = JsonElement.serializer().descriptor

    override fun deserialize(decoder: Decoder): LangMap {
        // The cast means this serializer works only with kotlinx JSON. Any other format fails with
        // a ClassCastException.
        val element = (decoder as JsonDecoder).decodeJsonElement()
        return if (element is JsonObject) {
            // Each value must be a JSON primitive, and numbers are kept as their text. For
            // example, {"en":"Maths","fr":"Maths"} becomes a two-entry map.
            LangMapObjectValue(element.mapValues { it.value.jsonPrimitive.content })
        } else {
            LangMapStringValue(element.jsonPrimitive.content)
        }
    }

    override fun serialize(encoder: Encoder, value: LangMap) {
        (encoder as JsonEncoder).encodeJsonElement(
            when (value) {
                is LangMapStringValue -> JsonPrimitive(value.value)
                is LangMapObjectValue -> JsonObject(value.map.mapValues { JsonPrimitive(it.value) })
            }
        )
    }
}
