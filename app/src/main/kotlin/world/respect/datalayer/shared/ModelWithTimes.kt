/*
 * Lets code treat the source-modified and locally-stored instants of any model alike.
 */
package world.respect.datalayer.shared

import kotlin.time.Instant

/**
 * A model that carries when it was last modified at its source and when it was stored here.
 */
interface ModelWithTimes {
    val lastModified: Instant
    val stored: Instant
}
