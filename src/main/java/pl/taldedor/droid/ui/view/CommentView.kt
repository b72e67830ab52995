/*
 * Renders one comment as a RelativeLayout: its formatted or deleted-message text, a confirmation
 * overlay for age-restricted or NSFW content, and an optional photo and embedded player.
 * bindComment derives the own, censorship and animateGif flags from the comment and
 * RemoteSettingsPrefs, clears the media containers, fills the text and overlay, and calls setMedia
 * last, because setMedia reads animateGif. The view can be bound again for another comment, since
 * each bind clears what the previous one added. The callback properties are read only when a click
 * happens, so they may be assigned before or after binding.
 */
package pl.taldedor.droid.ui.view

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import util.ViewUtils
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.view.updateLayoutParams
import formatting.TextFormatter
import databinding.CommentViewBinding
import databinding.IncludedHashtagHeaderBinding
import databinding.IncludedRefreshBinding
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.AgeCategory
import pl.taldedor.droid.data.network.model.Comment
import pl.taldedor.droid.data.network.model.DeletedType
import pl.taldedor.droid.data.network.model.Media
import pl.taldedor.droid.data.network.model.Photo
import pl.taldedor.droid.data.persistence.LocalSettingsPrefs
import pl.taldedor.droid.data.persistence.RemoteSettingsPrefs
import pl.taldedor.mediaplayer.MediaPlayerView

/**
 * The third constructor argument is passed as defStyleAttr, and DEFAULT_INDEX is 0, so no default
 * style attribute is applied.
 */
class CommentView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs, DEFAULT_INDEX) {
    private val binding: CommentViewBinding
    var own = false
    var censorship = false
    var animateGif = false
    private var mediaPlayer: MediaPlayerView? = null
    var onAuthorize: (() -> Unit)? = null
    var onPhotoClick: ((Photo) -> Unit)? = null
    var onCensorshipRemove: (() -> Unit)? = null
    var onContentSettings: (() -> Unit)? = null
    var onExpandLongText: (() -> Unit)? = null

    init {
        // The inflated layout is attached to this view as a child (attachToRoot is true).
        binding = CommentViewBinding.inflate(LayoutInflater.from(context), this, true)
        val contentText = binding.contentText
        // From API 31 the user can select text directly; older versions instead get a long-click
        // handler that copies the whole comment.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentText.setTextIsSelectable(true)
        } else {
            // Older platforms: copy the comment text on long click.
            contentText.setOnLongClickListener {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // The text is read when the long click happens, so after a rebind it copies the
                // current comment; the clip label is null.
                clipboard.setPrimaryClip(ClipData.newPlainText(null, binding.contentText.text))
                true
            }
        }
    }

    /**
     * canAuthorize changes the overlay's button labels, and it routes both buttons to onAuthorize
     * instead of the removal and settings callbacks.
     */
    fun bindComment(canAuthorize: Boolean, comment: Comment) {
        val prefs = RemoteSettingsPrefs
        // animateGif is the inverse of the "animate after click" setting; setMedia uses it, so it
        // must be set before setMedia is called at the end.
        animateGif = !prefs.animateGifAfterClick
        own = comment.usernameLogged == comment.author.username
        // Because && binds tighter than ||, this reads as not removed and ((AGE_18 and show18 off)
        // or (NSFW tag and showNsfw off)); for example, an AGE_18 comment with show18 off and no
        // removal gives true.
        censorship = !comment.censorshipRemoved && (AgeCategory.AGE_18 == comment.getAgeCategory() && !prefs.show18
                || comment.hasNsfwTag() && !prefs.showNsfw)
        val tags = comment.content
        val ageCategory = if (comment.getAgeCategory() != AgeCategory.NONE) comment.getAgeCategory() else null
        val hasNsfw = comment.hasNsfwTag()
        val collapse = !comment.longTextExpanded
        val deleted = comment.deleted
        // The content is hidden only for someone else's censored comment; the overlay below uses
        // the opposite test, so exactly one of the two is visible.
        binding.contentContainer.visibility = if (!own && censorship) GONE else VISIBLE
        // Each container is emptied and hidden so a reused view does not keep the previous
        // comment's media; setMedia makes a container visible again only if it has media to show.
        binding.photoContainer.let {
            it.removeAllViews()
            it.visibility = GONE
        }
        binding.embedContainer.let {
            it.removeAllViews()
            it.visibility = GONE
        }
        binding.extraContainer.let {
            it.removeAllViews()
            it.visibility = GONE
        }
        binding.contentText.let {
            // LinkMovementMethod makes links in the formatted text clickable.
            it.movementMethod = LinkMovementMethod()
            it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, LocalSettingsPrefs.commentTextSize)
            if (deleted == null) {
                // collapse is true until the comment's long text has been expanded; the lambda
                // looks up onExpandLongText when it runs, so a callback assigned later is still
                // used.
                TextFormatter.setFormattedText(it, tags, ageCategory, hasNsfw, collapse, { onExpandLongText?.invoke() }, 16)
            } else {
                // This when is used as an expression, so it must cover every DeletedType; a new
                // enum value needs its own message branch here.
                when (deleted) {
                    DeletedType.HOST -> R.string.message_deleted
                    DeletedType.AUTHOR -> R.string.message_deleted_by_author
                    DeletedType.MODERATOR -> R.string.message_deleted_by_mod
                }.also { messageId -> it.setText(messageId) }
            }
        }
        val category = if (comment.getAgeCategory() != AgeCategory.NONE) comment.getAgeCategory() else null
        val isNsfw = comment.hasNsfwTag()
        val tagList = comment.tags
        binding.progress.let {
            it.root.visibility = if (!own && censorship) VISIBLE else GONE
            val authorizeMessage = context.getString(if (canAuthorize) R.string.censorship_confirm_auth else R.string.censorship_confirm)
            it.confirmButton.text = authorizeMessage
            val declineMessage = context.getString(if (canAuthorize) R.string.censorship_decline_auth else R.string.censorship_decline)
            it.cancelButton.text = declineMessage
            // The title is the most specific match; for example, a comment with category NONE
            // (mapped to null) and an NSFW tag gets adult_messsage_nsfw, while AGE_18 plus NSFW
            // gets the combined message.
            val dialogTitle = context.getString(
                when {
                    (category == AgeCategory.AGE_18 && isNsfw) -> R.string.adult_messsage_18_nsfw
                    (category == AgeCategory.AGE_18) -> R.string.adult_messsage_18
                    isNsfw -> R.string.adult_messsage_nsfw
                    else -> R.string.adult_messsage
                }
            )
            it.titleText.text = dialogTitle
            it.messageText.text = context.getString(R.string.adult_messsage_body)
            val tagsConverted = it.adultTagsLabel
            // The tag label is hidden when the comment has no tags, whether the list is null or
            // empty.
            tagsConverted.visibility = if (tagList != null && !tagList.isEmpty()) VISIBLE else GONE
            tagList?.let { list -> it.adultTagsLabel.setTags(list) }
            it.confirmButton.setOnClickListener {
                if (canAuthorize) onAuthorize?.invoke() else onCensorshipRemove?.invoke()
            }
            it.cancelButton.setOnClickListener {
                if (canAuthorize) onAuthorize?.invoke() else onContentSettings?.invoke()
            }
        }
        setMedia(comment.media)
    }

    /**
     * The photo and embed branches are independent, so a Media value with both fills both
     * containers.
     */
    private fun setMedia(media: Media?) {
        if (media?.photo != null) {
            val photo = media.photo
            binding.photoContainer.visibility = VISIBLE
            val contentLayout = IncludedRefreshBinding.inflate(LayoutInflater.from(context), binding.photoContainer, false)
            contentLayout.photoImage.let {
                it.updateLayoutParams<ViewGroup.LayoutParams> {
                    // The height keeps the photo's aspect ratio at full display width, capped at
                    // 500dp; for example, a 1000×2000 photo on a 1080px-wide display gives ratio
                    // 2.0 and 2160px, which is then cut to dpToPx(500). A width of 0 falls back to
                    // WRAP_CONTENT, which avoids dividing by zero.
                    height = if (photo.width > 0) {
                        val widthPercentage = photo.height.toFloat() / photo.width.toFloat()
                        val calculatedHeight = (widthPercentage * ViewUtils.getDisplay(context).width).toInt()
                        val maxHeight = ViewUtils.dpToPx(context, 500)
                        if (calculatedHeight > maxHeight) maxHeight else calculatedHeight
                    } else {
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                }
                // Gif related.
                if ("image/gif" == photo.mimeType) {
                    // GIFs load through ViewUtils.loadGif using the animateGif flag set in
                    // bindComment; other images load through Glide.
                    ViewUtils.loadGif(it, photo.url, animateGif)
                    it.setOnClickListener { onPhotoClick?.invoke(photo) }
                } else {
                    Glide.with(it)
                            .load(photo.url)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .override(1200)
                            .error(R.drawable.avatar_default)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(it)
                    it.setOnClickListener { onPhotoClick?.invoke(photo) }
                }
            }
            binding.photoContainer.addView(contentLayout.root)
        }
        if (media?.embed != null) {
            val embed = media.embed
            binding.embedContainer.visibility = VISIBLE
            // This is inflated without a parent, so the root gets its layout params when addView
            // is called below.
            val contentLayout = IncludedHashtagHeaderBinding.inflate(LayoutInflater.from(context))
            contentLayout.player.let {
                it.externalLinkHandler = { url -> it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                // When the player requests a URL, it is given the embed's URL again.
                it.urlRequest = { contentLayout.player.mediaUrl = embed.url }
                it.setThumbnailUrl(embed.thumbnail)
                it.mediaUrl = embed.url
            }
            // This keeps a reference to the player created for the most recent embed.
            mediaPlayer = contentLayout.player
            binding.embedContainer.addView(contentLayout.root)
        }
    }

    companion object {

        const val DEFAULT_INDEX = 0
    }
}
