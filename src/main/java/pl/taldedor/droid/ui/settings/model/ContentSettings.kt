/*
 * Holds content display choices as an immutable Parcelable value that can be passed in a Bundle,
 * and every flag defaults to false.
 */
package pl.taldedor.droid.ui.settings.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ContentSettings(
    val animateGif: Boolean = false,
    val separatedPlus: Boolean = false,
    val showBurryComments: Boolean = false,
    val showCurses: Boolean = false,
    val showNsfw: Boolean = false,
    val show18: Boolean = false,
    val over18: Boolean = false,
    val externalBrowser: Boolean = false,
    val newsletter: Boolean = false,
    val linkTextSize: Float = INITIAL_TEXT_SIZE,
    val entryTextSize: Float = INITIAL_TEXT_SIZE,
    val commentTextSize: Float = INITIAL_TEXT_SIZE
) : Parcelable {

    companion object {
        /**
         * Shared default for the link, entry and comment text sizes.
         */
        private const val INITIAL_TEXT_SIZE = 12f
    }
}
