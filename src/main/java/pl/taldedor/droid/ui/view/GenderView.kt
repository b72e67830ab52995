/*
 * Shows three gender options in either an editable or a read-only mode. `updateGender` is the one
 * place the state is written. It stores the gender, sets each option's visibility, selection and
 * clickability plus its bar, then reports a non-null gender to `onGenderChangedListener`. Option
 * clicks call it in editable mode. Construction shows an empty read-only state, then a posted call
 * applies read-only mode to whatever gender is stored by then.
 */
package pl.taldedor.droid.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isGone
import databinding.ViewGenderBinding
import pl.taldedor.droid.R
import pl.taldedor.droid.domain.entity.Gender

class GenderView(
  context: Context,
  attrs: AttributeSet?
) : FrameLayout(context, attrs, DEFAULT_FLAGS) {

  private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }
  private val binding: ViewGenderBinding = ViewGenderBinding.inflate(
    inflater, this, true
  )
  var gender: Gender? = null
  var changeGenderListener: (() -> Unit)? = null
  var onGenderChangedListener: ((Gender, Boolean) -> Unit)? = null

  companion object {
    const val DEFAULT_FLAGS = 0
  }

  init {
    binding.run {
      // These are set as binding variables, so the layout attaches them to the option views.
      womenClickListener = View.OnClickListener { updateGender(Gender.FEMALE, false) }
      manClickListener = View.OnClickListener { updateGender(Gender.MALE, false) }
      transBinaryClickListener = View.OnClickListener { updateGender(Gender.OTHER, false) }
      changeGenderButtonText = R.string.gender_change_button
      // Runs after the current message, so a gender assigned by the caller right after
      // construction is applied here in read-only mode.
      changeGenderLabel.post {
        updateGender(this@GenderView.gender, true)
      }
    }
    updateGender(null, true)
  }

  /**
   * In read-only mode with a gender, only the chosen option stays visible and the change label
   * shows. In editable mode, all options are visible and clickable and the label is hidden. A null
   * gender in read-only mode shows all options and no label. Each bar is shown only for the
   * selected gender. The listener is never called for null.
   */
  fun updateGender(text: Gender?, isReadOnly: Boolean) {
    gender = text
    binding.run {
      changeGenderLabel.isGone = text == null || !isReadOnly
      womenSelect.run {
        isClickable = !isReadOnly
        isFocusable = !isReadOnly
        isGone = text != null && text != Gender.FEMALE && isReadOnly
        isSelected = text == Gender.FEMALE
      }
      genderFemaleBar.isGone = text != Gender.FEMALE
      manSelect.run {
        isClickable = !isReadOnly
        isFocusable = !isReadOnly
        isGone = text != null && text != Gender.MALE && isReadOnly
        isSelected = text == Gender.MALE
      }
      genderMaleBar.isGone = text != Gender.MALE
      transBinarySelect.run {
        isClickable = !isReadOnly
        isFocusable = !isReadOnly
        isGone = text != null && text != Gender.OTHER && isReadOnly
        isSelected = text == Gender.OTHER
      }
      genderOtherBar.isGone = text != Gender.OTHER
      text?.run {
        onGenderChangedListener?.invoke(text, isReadOnly)
      }
    }
  }
}
