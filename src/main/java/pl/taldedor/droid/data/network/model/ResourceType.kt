/*
 * Maps resource type strings to enum constants, with UNKNOWN for anything else.
 */
package pl.taldedor.droid.data.network.model

enum class ResourceType(val value: String) {
    UNKNOWN(""),
    LINK("link"),
    ENTRY("entry"),
    LINK_COMMENT("link_comment"),
    ENTRY_COMMENT("entry_comment"),
    PM("private_message"),
    ;


    companion object {
        /**
         * A null or unmatched string, for example "video", falls through to UNKNOWN.
         */
        fun fromValue(value: String?): ResourceType = when (value) {
            LINK.value -> LINK
            ENTRY.value -> ENTRY
            LINK_COMMENT.value -> LINK_COMMENT
            ENTRY_COMMENT.value -> ENTRY_COMMENT
            PM.value -> PM
            else -> UNKNOWN
        }
    }
}
