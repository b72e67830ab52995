package directions

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import pl.taldedor.droid.R

/** The account blockages, only those when [onlyBlockage]. */
class BlockageDirection(val onlyBlockage: Boolean) : NavDirections {
    override val actionId: Int = R.id.blockage
    override val arguments: Bundle
        get() = bundleOf("isLoginFlow" to onlyBlockage)
}

/** A new password for the reset with [hash]. */
class CreatePasswordDirection(val hash: String) : NavDirections {
    override val actionId: Int = R.id.createPassword
    override val arguments: Bundle
        get() = bundleOf("hash" to hash)
}

/** The onboarding from the step named [step]. */
class OnboardingDirection(val step: String) : NavDirections {
    override val actionId: Int = R.id.onboarding
    override val arguments: Bundle
        get() = bundleOf("step" to step)
}
