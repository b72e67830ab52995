/*
 * Serializable response carrying one flag, active, via kotlinx.serialization.
 */
package pl.taldedor.droid.data.network.model.response

import kotlinx.serialization.Serializable

@Serializable
data class TwoFactorAuthResponse(val active: Boolean)
