package entry

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * An item opened for editing: its [id], its text and adult mark; a link's comment names its
 * [linkId], a link its [title].
 */
@Parcelize
data class EntryModel(
    val id: Int,
    val content: String,
    val adult: Boolean,
    val linkId: Int? = null,
    val title: String? = null,
) : Parcelable
