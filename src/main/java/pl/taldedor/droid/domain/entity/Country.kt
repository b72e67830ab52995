/*
 * Country record whose flag emoji is built from the two letters of its key. The name and code
 * labels reuse that emoji.
 */
package pl.taldedor.droid.domain.entity

data class Country(
    val key: String,
    val countryName: String,
    val phoneCode: String
) {
    // Maps the two letters of the country key to regional indicator symbols
    val flagEmoji: String
        get() {
            var countryCode = key

            // Expects an uppercase ASCII letter: 'P' (0x50) gives 0x50 - 0x41 + 0x1F1E6 = 0x1F1F5.
            val firstLetter = Character.codePointAt(countryCode, 0) - 0x41 + 0x1F1E6
            val secondLetter = Character.codePointAt(countryCode, 1) - 0x41 + 0x1F1E6

            countryCode = String(Character.toChars(firstLetter)) + String(Character.toChars(secondLetter))
            return countryCode
        }

    /**
     * Stored properties, so they are set once at construction, while flagEmoji is recomputed on
     * every read.
     */
    val emojiWithName: String = flagEmoji + "  " + countryName
    val emojiWithCode: String = flagEmoji + "  " + phoneCode
}
