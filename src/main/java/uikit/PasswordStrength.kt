package uikit

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import pl.taldedor.droid.R

/** How hard a password is to guess, with the label and colour StrengthPasswordView shows for it. */
enum class PasswordStrength(@StringRes val labelRes: Int, @ColorRes val colorRes: Int) {
    EMPTY(R.string.password_strength_empty, R.color.strength_empty),
    WEAK(R.string.password_strength_weak, R.color.strength_weak),
    FAIR(R.string.password_strength_fair, R.color.strength_fair),
    MEDIUM(R.string.password_strength_medium, R.color.strength_medium),
    STRONG(R.string.password_strength_strong, R.color.strength_strong),
}
