/*
 * Gender values, each paired with the string code the API uses.
 */
package pl.taldedor.droid.domain.entity

enum class Gender(val apiNaming: String) {
    MALE("m"),
    FEMALE("f"),
    OTHER(""),
    UNKNOWN("unknown");

    companion object
}
