/*
 * Shows a round avatar image with a small or large gender indicator, set up from XML attributes
 * when the view is built. The constructor inflates the layout into itself and then reads three
 * attributes. If the image URL is present it is loaded, the tint defaults to grey, and the resize
 * flag, which defaults to false, switches to the large layout. The public methods can be called
 * again later to change the image, the tint or the size.
 */
package pl.taldedor.droid.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import databinding.AvatarBinding
import extensions.loadImage
import extensions.tintImage
import pl.taldedor.droid.R

class AvatarView(context: Context, attributeSet: AttributeSet?) : RelativeLayout(context, attributeSet, 0) {

    private val binding: AvatarBinding =
        AvatarBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Recycled in finally, so the TypedArray is released even if reading an attribute throws.
     */
    init {
        val attributes = context.theme.obtainStyledAttributes(attributeSet, R.styleable.AvatarView, 0, 0)
        try {

            // Avatar URL
            attributes.getString(R.styleable.AvatarView_avatarImage)?.run {
                // Runs only when the attribute is set; otherwise no image is loaded during
                // construction.
                setAvatarImageUrl(this)
            }

            // Gender Color
            setGenderColor(
                attributes.getColor(R.styleable.AvatarView_genderColor, ContextCompat.getColor(context, R.color.grey))
            )

            if (attributes.getBoolean(R.styleable.AvatarView_resize, false)) resizeAvatar()
        } finally {
            attributes.recycle()
        }
    }

    fun resizeAvatar() {
        // getDimension returns pixels and toInt truncates, so 56.7px becomes 56; the existing
        // layout params are changed in place.
        binding.avatarViewImage.layoutParams.also {
            it.width = context.resources.getDimension(R.dimen.avatar_view_bigger_size).toInt()
            it.height = context.resources.getDimension(R.dimen.avatar_view_bigger_size).toInt()
        }
        // Hides the small indicator and shows the big one; setGenderColor tints both, so the
        // colour survives this swap in either call order.
        binding.avatarGenderImage.isGone = true
        binding.avatarGenderBigImage.isVisible = true
    }

    fun setAvatarImageUrl(url: String?) {
        binding.avatarViewImage.loadImage(url, 8, R.drawable.ic_default_avatar, true)
    }

    fun setGenderColor(@ColorInt color: Int) {
        binding.avatarGenderImage.tintImage(color)
        binding.avatarGenderBigImage.tintImage(color)
    }
}
