package world.respect.shared.resources

import org.jetbrains.compose.resources.StringResource

/**
 * A text for the UI that a view model sets without a composition to read it in.
 */
data class UiText(val resource: StringResource)
