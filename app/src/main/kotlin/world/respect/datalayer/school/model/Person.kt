package world.respect.datalayer.school.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A person on the school's roster; guid is the roster's sourcedId.
 */
@Serializable
data class Person(
    @SerialName("sourcedId")
    val guid: String,
    val givenName: String,
    val familyName: String,
)
