package onboarding

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.navigation.NavArgs
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.OnboardingStep
import pl.taldedor.droid.ui.security.onboarding.OnboardingFragment

/** The onboarding's arguments: the name of the [step] to start from, the page [currentPage]. */
class OnboardingViewModel(val step: String) : NavArgs {
    val currentPage: Int
        get() = OnboardingStep.valueOf(step).ordinal

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = OnboardingViewModel(bundle.getString("step")!!)
    }
}

/** An onboarding [step] and the page that asks for it. */
class StepPage(val step: OnboardingStep, val factory: () -> Fragment)

/** The pages of [fragment]'s steps; [kind] 0, the one kind there is. */
class OnboardingAdapter(private val fragment: OnboardingFragment, private val kind: Int) : FragmentStateAdapter(fragment) {
    private val pages = fragment.steps

    override fun getItemCount() = pages.size

    override fun createFragment(position: Int) = pages[position].factory()
}

/** Shows which step of how many the onboarding is at. */
class OnboardingPageCallback(private val fragment: OnboardingFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        fragment.binding.toolbar.subtitle = fragment.getString(R.string.onboarding_step, position + 1, fragment.steps.size)
    }
}
