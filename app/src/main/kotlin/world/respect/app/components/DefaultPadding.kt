/*
 * Two shared padding modifiers: 16dp on every side for a screen, and 16dp by 8dp for an item.
 */
package world.respect.app.components

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

fun Modifier.defaultItemPadding(): Modifier = padding(horizontal = 16.dp, vertical = 8.dp)

fun Modifier.defaultScreenPadding(): Modifier = padding(16.dp)
