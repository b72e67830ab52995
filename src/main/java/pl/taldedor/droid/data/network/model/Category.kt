package pl.taldedor.droid.data.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * A category of links, with the colour it is shown in.
 */
@Serializable
@Parcelize
data class Category(
    val name: String,
    val color: Color?,
) : Parcelable
