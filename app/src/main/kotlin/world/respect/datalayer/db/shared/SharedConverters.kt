/*
 * Room type converters that store Url and Uri columns as their string form and parse them back,
 * with null staying null in both directions.
 */
package world.respect.datalayer.db.shared

import androidx.room.TypeConverter
import com.eygraber.uri.Uri
import io.ktor.http.Url

/**
 * Stores Url and Uri columns as their text.
 */
class SharedConverters {

    @TypeConverter
    fun fromUrl(url: Url?): String? = url?.toString()

    @TypeConverter
    fun toUrl(text: String?): Url? = text?.let { Url(it) }

    @TypeConverter
    fun fromUri(uri: Uri?): String? = uri?.toString()

    @TypeConverter
    fun toUri(text: String?): Uri? = text?.let { Uri.parse(it) }
}
