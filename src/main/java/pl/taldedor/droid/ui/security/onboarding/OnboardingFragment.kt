/*
 * Hosts the onboarding flow as a pager over three fixed steps: profile, tags and finished. Swiping
 * is disabled, so pages change only from code, and the start page comes from the
 * OnboardingViewModel read from the navigation arguments. Each start sets up a toolbar without a
 * navigation icon and consumes back presses, while showError's dialog callback pops the back
 * stack.
 */
package pl.taldedor.droid.ui.security.onboarding

import analytics.AnalyticsHolder
import android.view.View
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentOnboardingBinding
import dialogs.showDialog
import extensions.getErrorMessage
import extensions.setBackHandler
import onboarding.OnboardingAdapter
import onboarding.OnboardingPageCallback
import onboarding.OnboardingViewModel
import onboarding.StepPage
import org.koin.android.ext.android.inject
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.OnboardingStep
import util.setupToolbar

class OnboardingFragment : BaseFragment<FragmentOnboardingBinding>(FragmentOnboardingBinding::inflate) {
    private val viewModel: OnboardingViewModel by navArgs()

    val contentProvider: OnboardingContentProvider by inject()

    private val pageChangeCallback = OnboardingPageCallback(this)

    /**
     * A getter, so each read builds a new list, and each StepPage pairs a step with a factory
     * lambda for its page fragment.
     */
    val steps: List<StepPage>
        get() = listOf(
                StepPage(OnboardingStep.PROFILE) { OnboardingProfileFragment() },
                StepPage(OnboardingStep.TAGS) { OnboardingTagsFragment() },
                StepPage(OnboardingStep.FINISHED) { OnboardingFinishedFragment() }
        )

    override fun onStart() {
        super.onStart()

        binding.toolbar.run {
            setupToolbar(this@OnboardingFragment, this)
            title = getString(R.string.onboarding)
            navigationIcon = null
            setTitleTextColor(ContextCompat.getColor(context, R.color.pure_black))
        }

        activity?.setBackHandler(viewLifecycleOwner) { }

        if (AnalyticsHolder.enabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.bundleOf("screen_class", "OnboardingFragment", "screen_name", "Onboarding")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        with(binding) {
            val pages = steps

            // With the limit equal to the page count, all three pages are kept alive while the
            // pager moves.
            viewPager.offscreenPageLimit = pages.size
            viewPager.adapter = OnboardingAdapter(this@OnboardingFragment, 0)
            viewPager.registerOnPageChangeCallback(pageChangeCallback)
            viewPager.isUserInputEnabled = false
            // Deferred with post so the jump happens after this setup returns, and false makes it
            // jump to the saved page without scrolling through the ones before it.
            viewPager.post {
                viewPager.setCurrentItem(viewModel.currentPage, false)
            }
        }
    }

    fun showError(e: Exception) {
        activity?.showDialog(
                getErrorMessage(e, resources, false),
                getString(R.string.onboarding_error)
        ) {
            // The dialog's callback leaves onboarding by popping the back stack.
            findNavController().popBackStack()
        }
    }

}
