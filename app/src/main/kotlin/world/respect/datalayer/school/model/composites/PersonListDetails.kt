package world.respect.datalayer.school.model.composites

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What a list of people shows of each one.
 */
@Serializable
data class PersonListDetails(
    @SerialName("sourcedId")
    val guid: String,
    val givenName: String,
    val familyName: String,
)
