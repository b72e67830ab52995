package pl.taldedor.droid.tools.jwt

import android.util.Base64
import com.squareup.moshi.Moshi

/**
 * Reads the claims of a JWT: the payload, the middle of its three dot-separated parts, is base64url
 * JSON. The signature is the server's to check.
 */
class JwtDecoder(moshi: Moshi) {
    private val adapter = DecodeTokenJsonAdapter(moshi)

    fun decode(token: String): DecodeToken? {
        val payload = token.split('.').getOrNull(1) ?: return null
        val json = String(Base64.decode(payload, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP))
        return adapter.fromJson(json)
    }
}
