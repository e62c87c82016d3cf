/*
 * Draws a 40dp circle in the theme's primary container colour, showing up to two uppercase
 * initials taken from a name.
 */
package world.respect.app.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A circle with the initials of the name.
 */
@Composable
fun RespectPersonAvatar(name: String) {
    Box(
        modifier = Modifier.size(40.dp).background(MaterialTheme.colorScheme.primaryContainer, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // Repeated spaces leave empty pieces, which the blank filter drops. "ada  lovelace king"
        // gives "AL", and an empty name gives an empty circle.
        Text(
            text = name.split(" ").filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() },
            color = MaterialTheme.colorScheme.onPrimaryContainer,
        )
    }
}
