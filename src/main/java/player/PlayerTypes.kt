package player

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the full-screen player plays. */
sealed class PlayerType : Parcelable

/** The YouTube video [videoId]. */
@Parcelize
data class YouTubePlayerType(val videoId: String) : PlayerType()

/** The video file at [url]. */
@Parcelize
data class VideoPlayerType(val url: String) : PlayerType()
