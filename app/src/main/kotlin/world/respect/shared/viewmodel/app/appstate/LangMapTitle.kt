package world.respect.shared.viewmodel.app.appstate

import java.util.Locale
import world.respect.datalayer.opds.model.LangMap
import world.respect.datalayer.opds.model.LangMapObjectValue
import world.respect.datalayer.opds.model.LangMapStringValue

/**
 * The text to show: a plain string as it is; from a language map, the text in the user's language,
 * else in English, else the first one given.
 */
fun LangMap.getTitle(): String = when (this) {
    is LangMapStringValue -> value
    is LangMapObjectValue -> map[Locale.getDefault().language] ?: map["en"] ?: map.values.firstOrNull() ?: ""
}
