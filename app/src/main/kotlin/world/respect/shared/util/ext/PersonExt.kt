/*
 * Joins the given and family names with one space between them.
 */
package world.respect.shared.util.ext

import world.respect.datalayer.school.model.composites.PersonListDetails

fun PersonListDetails.fullName(): String = "$givenName $familyName"
