/*
 * Loads an image from a URI that may be null using Coil. One generic image icon is shown while
 * loading, after a failed load, and when the URI is null.
 */
package world.respect.app.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale

import coil3.compose.AsyncImage

@Composable
fun RespectAsyncImage(
    uri: String?,
    contentDescription: String,
    contentScale: ContentScale,
    modifier: Modifier,
) {
    // The remembered painter persists across recompositions and serves all three states.
    val placeholderImage = rememberVectorPainter(Icons.Default.Image)
    // Coil shows placeholder while loading, error on failure and fallback when the model is null.
    AsyncImage(
        model = uri,
        contentDescription = contentDescription,
        modifier = modifier,
        placeholder = placeholderImage,
        error = placeholderImage,
        fallback = placeholderImage,
        contentScale = contentScale
    )
}
