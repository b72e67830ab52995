package pl.taldedor.droid.data.network.model

import kotlinx.serialization.Serializable

/** A tag as its screen shows it: how many follow it, whether the user follows or blacklists it. */
@Serializable
data class Tag(
    val name: String,
    val followers: Int,
    val follow: Boolean,
    val blacklist: Boolean,
)
