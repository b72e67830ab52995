/*
 * Holds the token's exp value, decoded from JSON as a Long.
 */
package pl.taldedor.droid.tools.jwt

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DecodeToken(
    val exp: Long,
)
