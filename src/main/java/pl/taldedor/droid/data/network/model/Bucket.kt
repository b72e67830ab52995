package pl.taldedor.droid.data.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/**
 * A saved filter of the feed: its tags, users and free words.
 */
@Serializable
@Parcelize
data class Bucket(
    val name: String,
    val tags: List<String>,
    val users: List<String>,
    val strings: List<String>,
) : Parcelable
