/*
 * Checks how a school directory entry decodes from JSON and survives a round trip, and how
 * getTitle picks a display name. The name may be a language map or a plain string. A map is read
 * in the language of the default Locale, with English as the fallback.
 */
package world.respect.datalayer

import java.util.Locale
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Test
import world.respect.datalayer.opds.model.LangMapObjectValue
import world.respect.datalayer.respect.model.SchoolDirectoryEntry
import world.respect.shared.viewmodel.app.appstate.getTitle

class SchoolDirectoryEntryTest {

    private val json = """{"name":{"en":"Riverside","fr":"Rivière"},"self":"http://localhost/s/",
        "xapi":"http://localhost/x/","oneRoster":"http://localhost/o/","respectExt":null,"rpId":null,
        "schoolCode":"R1","directoryCode":null,"lastModified":"2026-09-01T08:00:00Z",
        "stored":"2026-09-01T10:00:00+02:00"}"""

    @Test
    fun readsLanguageMapAndOffsetsAndWritesThemBack() {
        val entry = Json.decodeFromString<SchoolDirectoryEntry>(json)
        assertEquals(LangMapObjectValue(mapOf("en" to "Riverside", "fr" to "Rivière")), entry.name)
        // 08:00Z and 10:00 at +02:00 are the same instant, so they are equal only if the offset is
        // applied when parsing.
        assertEquals(entry.lastModified, entry.stored)
        assertEquals(entry, Json.decodeFromString<SchoolDirectoryEntry>(Json.encodeToString(entry)))
    }

    @Test
    fun titleIsPlainStringOrUserLanguageElseEnglish() {
        // The regex replaces the language-map object with a plain string, the other form that name
        // may take.
        val plain = Json.decodeFromString<SchoolDirectoryEntry>(json.replace(Regex("""\{"en".*?}"""), "\"Hillview\""))
        assertEquals("Hillview", plain.name.getTitle())
        val name = Json.decodeFromString<SchoolDirectoryEntry>(json).name
        val before = Locale.getDefault()
        try {
            Locale.setDefault(Locale.FRENCH)
            assertEquals("Rivière", name.getTitle())
            Locale.setDefault(Locale.GERMAN)
            // The map has no German entry, so the English name comes back.
            assertEquals("Riverside", name.getTitle())
        } finally {
            Locale.setDefault(before)
        }
    }
}
