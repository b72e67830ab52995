package onboarding

import android.content.Context
import android.content.Intent
import pl.taldedor.droid.data.network.model.OnboardingStep
import pl.taldedor.droid.ui.AuthActivity

/** Opens the onboarding at [step]. */
fun onboardingIntent(context: Context, step: OnboardingStep): Intent =
    Intent(context, AuthActivity::class.java).putExtra("extra_onboarding_step", step as android.os.Parcelable)
