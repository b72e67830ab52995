/*
 * Shows a vote box: a count label, a vote icon and an optional "hot" icon. The label text,
 * hot-icon visibility, size and background are set once from styleable XML attributes during
 * construction. After that, setVoted, setLabelCount and setIsHot update the box at runtime.
 */
package pl.taldedor.droid.ui.view

import androidx.appcompat.content.res.AppCompatResources
import util.ViewUtils
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import res.StyleableAttrs
import databinding.DiggboxBinding
import pl.taldedor.droid.R

class DiggboxView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, DEFAULT_INDEX) {
    val binding: DiggboxBinding

    init {
        binding = DiggboxBinding.inflate(LayoutInflater.from(context), this, true)
        // Attributes are read by index: 0 chooses the big or small background, 1 shows the hot
        // icon, 2 gives the label text, and 3 gives the size. recycle runs in finally, so the
        // TypedArray is released even if reading fails.
        val typedArray = context.theme.obtainStyledAttributes(attrs, StyleableAttrs.diggboxView, DEFAULT_INDEX, DEFAULT_INDEX)
        try {
            // If no label text is given, the label keeps the text from the layout.
            typedArray.getString(2)?.let {
                binding.countLabel.text = it
            }
            binding.hotIconImage.isVisible = typedArray.getBoolean(1, false)
            // A missing size attribute defaults to 0, which is SIZE_SMALL; any value other than 0
            // or 1 leaves the sizes from the layout unchanged.
            when (typedArray.getInt(3, DEFAULT_INDEX)) {
                SIZE_SMALL -> {
                    // The icon and the count label get the same width and height dimens, so they
                    // occupy matching boxes at either size.
                    binding.iconImage.layoutParams.let {
                        it.width = typedArray.resources.getDimensionPixelSize(R.dimen.diggbox_digg_small)
                        it.height = typedArray.resources.getDimensionPixelSize(R.dimen.diggbox_digg_small_height)
                    }
                    binding.countLabel.layoutParams.let {
                        it.width = typedArray.resources.getDimensionPixelSize(R.dimen.diggbox_digg_small)
                        it.height = typedArray.resources.getDimensionPixelSize(R.dimen.diggbox_digg_small_height)
                    }
                    binding.hotIconImage.layoutParams.let {
                        it.width = typedArray.resources.getDimensionPixelSize(R.dimen.diggbox_hot_small)
                        it.height = typedArray.resources.getDimensionPixelSize(R.dimen.diggbox_hot_small)
                    }
                }
                SIZE_LARGE -> {
                    binding.iconImage.layoutParams.let {
                        it.width = typedArray.resources.getDimensionPixelSize(R.dimen.diggbox_digg_large)
                        it.height = typedArray.resources.getDimensionPixelSize(R.dimen.diggbox_digg_large_height)
                    }
                    binding.countLabel.layoutParams.let {
                        it.width = typedArray.resources.getDimensionPixelSize(R.dimen.diggbox_digg_large)
                        it.height = typedArray.resources.getDimensionPixelSize(R.dimen.diggbox_digg_large_height)
                    }
                    binding.hotIconImage.layoutParams.let {
                        it.width = typedArray.resources.getDimensionPixelSize(R.dimen.diggbox_hot_large)
                        it.height = typedArray.resources.getDimensionPixelSize(R.dimen.diggbox_hot_large)
                    }
                }
            }
            // When index 0 is absent or false, the small background is used.
            binding.iconImage.background = (if (typedArray.getBoolean(0, false)) {
                AppCompatResources.getDrawable(this.context, R.drawable.diggbox_background_big)
            } else {
                AppCompatResources.getDrawable(this.context, R.drawable.diggbox_background_small)
            })
        } finally {
            typedArray.recycle()
        }
    }

    fun setVoted(state: Int) {
        // Any non-zero state counts as voted; it marks the label as selected and colors it
        // signalGreen, while zero passes null for the color.
        binding.countLabel.isSelected = state != 0
        ViewUtils.setTextColorRes(binding.countLabel, if (state != 0) R.color.signalGreen else null)
    }

    fun setLabelCount(value: Int) {
        // The raw integer is shown as it is, with no grouping or abbreviation.
        binding.countLabel.text = value.toString()
    }

    fun setIsHot(isHot: Boolean) {
        binding.hotIconImage.isVisible = isHot
    }

    companion object {

        private const val DEFAULT_INDEX = 0
        private const val SIZE_SMALL = 0
        private const val SIZE_LARGE = 1
    }
}
