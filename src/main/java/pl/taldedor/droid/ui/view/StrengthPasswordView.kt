/*
 * Shows a password strength meter made of a label and four step views, where the number of active
 * steps follows the strength level. setStrength picks a leading run of steps for each
 * PasswordStrength and passes them to applyStrength. applyStrength first resets all four steps to
 * the inactive look, then sets the label's text and color, and then tints the chosen steps.
 * attachTo sends every text change of an EditText through strengthState to setStrength, so the
 * meter follows typing.
 */
package pl.taldedor.droid.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged
import androidx.databinding.DataBindingUtil
import databinding.StrengthPasswordViewBinding
import extensions.setBackgroundTint
import extensions.setVisible
import pl.taldedor.droid.R
import state.StrengthState
import uikit.PasswordStrength

class StrengthPasswordView(
  context: Context,
  attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0) {

  /**
   * Declared before binding because the binding initializer calls getInflater during construction,
   * and property initializers run in declaration order.
   */
  private val inflaterProvider = lazy { LayoutInflater.from(context) }

  private val strengthState = StrengthState()
  private val binding: StrengthPasswordViewBinding =
    DataBindingUtil.inflate(getInflater(), R.layout.view_strength_password, this, true)

  private fun getInflater(): LayoutInflater = inflaterProvider.value

  private fun getAllSteps(): List<View> = listOf(
    binding.firstStep,
    binding.secondStep,
    binding.thirdStep,
    binding.fourthStep,
  )

  private fun getWeakSteps(): List<View> = listOf(binding.firstStep)

  private fun getFairSteps(): List<View> = listOf(binding.firstStep, binding.secondStep)

  private fun getMediumSteps(): List<View> = listOf(
    binding.firstStep,
    binding.secondStep,
    binding.thirdStep,
  )

  private fun getStrongSteps(): List<View> = listOf(
    binding.firstStep,
    binding.secondStep,
    binding.thirdStep,
    binding.fourthStep,
  )

  /**
   * Runs after binding is inflated, so the meter starts in the EMPTY state with all steps inactive
   * and the EMPTY label shown.
   */
  init {
    setStrength(PasswordStrength.EMPTY)
  }

  fun applyStrength(
    strength: PasswordStrength,
    steps: List<View>,
  ) = with(binding) {
    // The label is hidden during the reset and made visible again below, once its new text and
    // color are set.
    label.visibility = View.INVISIBLE
    getAllSteps().forEach {
      // Clearing the tint first stops the previous level's color from carrying over onto the
      // inactive drawable.
      it.backgroundTintList = null
      // inactive step background
      it.setBackgroundResource(R.drawable.strength_step_inactive)
    }
    with(label) {
      setText(context.getString(strength.labelRes))
      setTextColor(ContextCompat.getColor(context, strength.colorRes))
      setVisible()
    }
    // EMPTY is handed all four steps, but they stay on the inactive background, so the EMPTY state
    // shows no colored step.
    if (strength != PasswordStrength.EMPTY) {
      steps.forEach {
        it.setBackgroundTint(strength.colorRes)
        // active step background
        it.setBackgroundResource(R.drawable.strength_step_active)
      }
    }
  }

  /** Shows the strength of the password typed into [input]. */
  fun attachTo(input: EditText) {
    input.doAfterTextChanged { setStrength(strengthState.strengthOf(it.toString())) }
  }

  /**
   * Each level lights a prefix of the steps: MEDIUM passes the first three, so three steps take
   * MEDIUM's color and the fourth keeps the inactive background.
   */
  fun setStrength(strength: PasswordStrength) {
    when (strength) {
      PasswordStrength.WEAK -> applyStrength(strength, getWeakSteps())
      PasswordStrength.FAIR -> applyStrength(strength, getFairSteps())
      PasswordStrength.MEDIUM -> applyStrength(strength, getMediumSteps())
      PasswordStrength.STRONG -> applyStrength(strength, getStrongSteps())
      PasswordStrength.EMPTY -> applyStrength(strength, getAllSteps())
    }
  }
}
