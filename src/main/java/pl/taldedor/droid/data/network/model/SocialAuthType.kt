/*
 * The two social auth modes, serialized as the strings "login" and "register".
 */
package pl.taldedor.droid.data.network.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class SocialAuthType {
    @SerialName("login")
    LOGIN,

    @SerialName("register")
    REGISTER;
}
