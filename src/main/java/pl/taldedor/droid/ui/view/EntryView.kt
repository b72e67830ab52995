/*
 * Renders one entry as a layout: a text body, an optional photo, an embedded player and a survey,
 * plus a cover panel that replaces the content when censorship applies. Callers set `censorship`,
 * `own` and the callback lambdas first, because the bind methods read them to decide visibility
 * and to wire clicks. `bindTextContent` empties and hides the photo, embed and extra containers,
 * while `bindMediaContent` only adds views and shows containers, so the text bind has to come
 * first. `setMessage` keeps that order. Clicks are never acted on here; they are forwarded through
 * the nullable callbacks.
 */
package pl.taldedor.droid.ui.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import databinding.AdEntrySurveyAttachmentBinding
import databinding.AdEntrySurveyProgressBinding
import databinding.CommentViewBinding
import databinding.IncludedHashtagHeaderBinding
import databinding.IncludedRefreshBinding
import kotlin.math.roundToInt
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.AgeCategory
import pl.taldedor.droid.data.network.model.Media
import pl.taldedor.droid.data.persistence.LocalSettingsPrefs
import pl.taldedor.droid.domain.entity.Message
import pl.taldedor.mediaplayer.MediaPlayerView
import text.bindTextAndAdult
import util.ViewUtils

class EntryView(
  context: Context,
  attrs: AttributeSet?
) : RelativeLayout(context, attrs, DEFAULT_FLAGS) {

  /**
   * Inflated and attached to this view during construction, so every child view exists before
   * `init` runs.
   */
  private val viewBinding: CommentViewBinding = CommentViewBinding.inflate(
    LayoutInflater.from(context), this, true
  )

  /**
   * When this is true and `own` is false, the cover is shown and the content container is hidden.
   * Both checks read the fields only at bind time, so changing them later needs another bind.
   */
  var censorship: Boolean = false
  var own: Boolean = false
  var onAuthorize: (() -> Unit)? = null
  var onShowSurveyResults: ((forceShow: Boolean) -> Unit)? = null
  var onSurveyVote: ((index: Int) -> Unit)? = null
  var onPhotoClick: ((url: String) -> Unit)? = null
  var onCensorshipRemove: (() -> Unit)? = null
  var onContentSettings: (() -> Unit)? = null
  var onExpandLongText: (() -> Unit)? = null
  /**
   * Only ever assigned, in `bindMediaContent`, to the player of the last embed that was bound.
   */
  private var mediaPlayer: MediaPlayerView? = null
  /**
   * Passed to `ViewUtils.loadGif` for gif photos when media is bound.
   */
  var animateGif: Boolean = false

  companion object {
    const val DEFAULT_FLAGS = 0
    /**
     * A dp value that is converted to pixels before it is compared with the scaled photo height.
     */
    private const val MAX_ATTACHMENT_HEIGHT_DP = 500
    private const val PHOTO_MAX_SIZE = 1200
  }

  init {
    // From API 31 the body text is selectable. On older versions a long press copies the whole
    // text to the clipboard as plain text with no label, and returning true consumes the press.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      viewBinding.contentText.setTextIsSelectable(true)
    } else {
      viewBinding.contentText.setOnLongClickListener {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(null, viewBinding.contentText.text))
        true
      }
    }
  }

  // region ================= PUBLIC FUNCTIONS =================

  fun bindAdultContent(
    isRevealed: Boolean,
    adultCategory: AgeCategory?,
    isVoteGood: Boolean,
    adultContentTags: List<String>?
  ) {
    // The cover's labels and actions depend on `isRevealed`. When revealed, confirm calls
    // `onCensorshipRemove` and cancel calls `onContentSettings`. When not revealed, both buttons
    // call `onAuthorize`.
    viewBinding.progress.run {
      root.isVisible = !own && censorship
      confirmButton.text = context.getString(if (isRevealed) R.string.adult_cover_reveal else R.string.adult_cover_show)
      cancelButton.text = context.getString(if (isRevealed) R.string.adult_cover_settings else R.string.adult_cover_sign_in)
      // The first matching case wins. For example, a null category with `isVoteGood` true gives
      // `adult_cover_title_voted`, and an `AGE_18` category with `isVoteGood` false gives
      // `adult_cover_title_18`.
      val title = context.getString(
        when {
          adultCategory == AgeCategory.AGE_18 && isVoteGood -> R.string.adult_cover_title_18_voted
          adultCategory == AgeCategory.AGE_18 -> R.string.adult_cover_title_18
          isVoteGood -> R.string.adult_cover_title_voted
          else -> R.string.title_link
        }
      )
      titleText.bindTextAndAdult(title, adultCategory, isVoteGood)
      // The label is hidden for a null or empty list. An empty list still reaches `setTags`, but
      // the label stays hidden.
      adultTagsLabel.isVisible = !adultContentTags.isNullOrEmpty()
      if (adultContentTags != null) {
        adultTagsLabel.setTags(adultContentTags)
      }
      messageText.text = context.getString(R.string.adult_cover_description)
      confirmButton.setOnClickListener {
        if (isRevealed) onCensorshipRemove?.invoke() else onAuthorize?.invoke()
      }
      cancelButton.setOnClickListener {
        if (isRevealed) onContentSettings?.invoke() else onAuthorize?.invoke()
      }
    }
  }

  fun bindTextContent(
    text: String,
    adultCategory: AgeCategory?,
    isVoteGood: Boolean,
    isRevealed: Boolean
  ) {
    viewBinding.contentContainer.run {
      // This is the exact negation of the cover's condition in `bindAdultContent`, so after both
      // binds exactly one of the two is visible.
      this.isVisible = !(!own && censorship)
      // `bindMediaContent` only appends, so without this clearing a second bind would stack the
      // old attachments under the new ones.
      viewBinding.photoContainer.removeAllViews()
      viewBinding.photoContainer.isVisible = false
      viewBinding.embedContainer.removeAllViews()
      viewBinding.embedContainer.isVisible = false
      viewBinding.extraContainer.removeAllViews()
      viewBinding.extraContainer.isVisible = false
      viewBinding.contentText.apply {
        movementMethod = LinkMovementMethod()
        // The size is read from `LocalSettingsPrefs` on every bind, in dip units.
        setTextSize(
          TypedValue.COMPLEX_UNIT_DIP,
          LocalSettingsPrefs.entryTextSize
        )
        // The lambda reads `onExpandLongText` only when it is invoked, so a callback assigned
        // after binding is still used.
        bindTextAndAdult(
          text, adultCategory, isVoteGood, isRevealed,
          { onExpandLongText?.invoke() }
        )
      }
    }
  }

  /**
   * Each part of `media` that is present (photo, embed, survey) adds its own view. A null `media`
   * adds nothing and leaves the containers as `bindTextContent` left them.
   */
  fun bindMediaContent(media: Media?, isShadowReported: Boolean) {
    media?.photo?.let { photo ->
      viewBinding.photoContainer.isVisible = true
      val manager = LayoutInflater.from(context)
      IncludedRefreshBinding.inflate(manager, viewBinding.photoContainer, false).run {
        photoImage.updateLayoutParams {
          // The display width is scaled by the photo's aspect ratio and capped. For example, an
          // 800x600 photo on a 1080 px display gives 0.75 × 1080 = 810 px. A 400x1200 photo gives
          // 3240 px, which is cut down to the cap (1500 px at density 3). A width of zero or less
          // falls back to `WRAP_CONTENT`, which also avoids dividing by zero.
          height = if (photo.width > 0) {
            val aspectRatio = photo.height / photo.width.toFloat()
            val width = ViewUtils.getDisplay(context).width
            val maxHeight = ViewUtils.dpToPx(context, MAX_ATTACHMENT_HEIGHT_DP)
            val fullRatioHeight = (width * aspectRatio).toInt()
            if (fullRatioHeight <= maxHeight) fullRatioHeight else maxHeight
          } else {
            ViewGroup.LayoutParams.WRAP_CONTENT
          }
        }
        // Gifs go through `ViewUtils.loadGif`. Other images go through Glide, scaled to
        // `PHOTO_MAX_SIZE`, with an error drawable and a cross-fade. Both paths forward a tap with
        // the photo URL.
        if (photo.mimeType == "image/gif") {
          ViewUtils.loadGif(photoImage, photo.url, animateGif)
          photoImage.setOnClickListener {
            onPhotoClick?.invoke(photo.url)
          }
        } else {
          photoImage
            .run {
              Glide.with(this)
                .load(photo.url)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .override(PHOTO_MAX_SIZE)
                .error(R.drawable.ic_error_24dp)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(this)
            }
          photoImage.setOnClickListener {
            onPhotoClick?.invoke(photo.url)
          }
        }

        // The binding was inflated with `attachToRoot` false, so its root is added here.
        viewBinding.photoContainer.addView(root)
      }
    }

    media?.embed?.let { embed ->
      viewBinding.embedContainer.isVisible = true
      IncludedHashtagHeaderBinding.inflate(
        LayoutInflater.from(context)
      ).run {
        // The embed URL is given both as `mediaUrl` and through `urlRequest`.
        // `externalLinkHandler` is an empty lambda, so external link requests do nothing.
        mediaPlayer = player.apply {
          externalLinkHandler = {}
          urlRequest = {
            embed.url
          }
          setThumbnailUrl(embed.thumbnail)
          mediaUrl = embed.url
        }
        viewBinding.embedContainer.addView(root)
      }
    }

    media?.survey?.let { survey ->
      viewBinding.extraContainer.isVisible = true
      val attachmentView = LayoutInflater.from(context).inflate(R.layout.ad_entry_survey_attachment, null, false)
      AdEntrySurveyAttachmentBinding.bind(attachmentView).run {
        // When the entry is shadow reported, the survey is treated as already voted. Otherwise it
        // counts as voted if any answer has `voted == 1`. This flag decides whether bars and
        // percentages are shown.
        val hasVoted = if (isShadowReported) true else {
          survey.answers.firstOrNull { answer ->
            answer.voted == 1
          } != null
        }
        question.text = survey.question
        votes.text = context.getString(R.string.entry_survey_votes, survey.count)
        answersLayout.removeAllViews()
        survey.answers.forEach { answer ->
          val percent = answer.run {
            // The percent is count / total × 100, rounded. For example, 3 of 8 votes is 37.5,
            // which rounds to 38. A total of zero gives 0 for every answer. Because of rounding,
            // the percentages may not add up to 100.
            val answerPercent = if (survey.count.toFloat() == 0f) {
              0f
            } else {
              count / survey.count.toFloat()
            }
            (answerPercent * 100).roundToInt()
          }
          val progressBarView = LayoutInflater.from(context).inflate(R.layout.ad_entry_survey_progress, null, false)
          AdEntrySurveyProgressBinding.bind(progressBarView).run {
            label.text = answer.text
            progressBar.run {
              progress = percent
              // The answer the user voted for gets the highlighted drawable; every other answer
              // gets the disabled one.
              progressDrawable = ContextCompat.getDrawable(
                this@EntryView.context,
                if (answer.voted == 1) R.drawable.cl_poll_answer_layer_drawable else R.drawable.cl_poll_answer_disable_layer_drawable
              )
              rightLabel.text = "$percent% (${answer.count})"
              isVisible = hasVoted
              rightLabel.isVisible = hasVoted
            }
            // Only answers with `voted == 0` are tappable, and they send `answer.id` to
            // `onSurveyVote`. Any other `voted` value is neither tappable nor highlighted.
            if (answer.voted == 0) {
              root.setOnClickListener {
                onSurveyVote?.invoke(answer.id)
              }
            }
            answersLayout.addView(root)
          }
        }
        // Both buttons need `survey.isUnvoted`. The first shows only before voting and calls
        // `onShowSurveyResults(true)`. The second shows only after voting and calls
        // `onShowSurveyResults(false)`.
        showAlreadyVoted.isVisible = !hasVoted && survey.isUnvoted
        showLatestVoteBtn.isVisible = hasVoted && survey.isUnvoted
        showAlreadyVoted.setOnClickListener {
          onShowSurveyResults?.invoke(true)
        }
        showLatestVoteBtn.setOnClickListener {
          onShowSurveyResults?.invoke(false)
        }
        viewBinding.extraContainer.addView(root)
      }
    }
  }

  /**
   * Binds a message as already revealed. Its adult flag maps to `AGE_18` or null, with no vote, no
   * tags and no shadow report. Text is bound before media because the text bind clears the media
   * containers.
   */
  fun setMessage(message: Message) {
    bindTextContent(message.content, if (message.adult) AgeCategory.AGE_18 else null, isVoteGood = false, true)
    bindAdultContent(true, if (message.adult) AgeCategory.AGE_18 else null, false, null)
    bindMediaContent(message.media, false)
  }
}
