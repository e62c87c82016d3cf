package world.respect.datalayer.school.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A class on the school's roster, with its teachers, students and people asking to join.
 */
@Serializable
data class Clazz(
    @SerialName("sourcedId")
    val guid: String,
    val title: String,
    val description: String = "",
    val teachers: List<Person> = emptyList(),
    val students: List<Person> = emptyList(),
    val pendingRequests: List<Person> = emptyList(),
)
