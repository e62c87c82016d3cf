/*
 * Resolves a UiText to its string in composition through the resource it holds.
 */
package world.respect.app.components

import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.stringResource
import world.respect.shared.resources.UiText

@Composable
fun uiTextStringResource(uiText: UiText): String = stringResource(uiText.resource)
