/*
 * Holds app bar icons and the search label as composable lambdas. Each is a val in a singleton
 * object, so callers get the same lambda instance every time instead of a new one on each use.
 * Text is looked up with stringResource when the lambda runs.
 */
package world.respect.app.app

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

import org.jetbrains.compose.resources.stringResource

import world.respect.shared.generated.resources.Res
import world.respect.shared.generated.resources.back
import world.respect.shared.generated.resources.search

object ComposableSingletonsAppBar {

    // -- Back / close --
    val backIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Outlined.ArrowBack,
            contentDescription = stringResource(Res.string.back),
        )
    }

    /**
     * Passes an empty description, while backIcon uses a localized string.
     */
    val closeIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "",
        )
    }

    // -- Search --
    val searchIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Filled.Search,
            contentDescription = null,
        )
    }

    /**
     * Same icon as searchIcon, but with localized text for screen readers. searchIcon passes null,
     * which Compose treats as decorative.
     */
    val searchIconWithDescription: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Search,
            contentDescription = stringResource(Res.string.search),
        )
    }

    /**
     * Shows the localized search string as a text label, not an icon.
     */
    val searchText: @Composable () -> Unit = {
        Text(
            stringResource(Res.string.search)
        )
    }
}
