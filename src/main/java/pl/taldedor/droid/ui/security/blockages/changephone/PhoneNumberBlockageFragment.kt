/*
 * Shows the phone-number blockage screen. onViewCreated colours the navigation bar, sets up the
 * back button, hides the keyboard for the phone input, posts a deferred container action and
 * starts one result collector on the view's lifecycle scope. Two lazy values are declared: one for
 * a dependency and one for the view model, each with its own thread-safety mode. onResume logs a
 * screen_view event when analytics is on.
 */
package pl.taldedor.droid.ui.security.blockages.changephone

import analytics.AnalyticsHolder
import android.view.View
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentPhoneNumberBlockageBinding
import inflaters.ViewBindingFactory
import kotlinx.coroutines.launch
import lambdas.FragmentClickListener
import lambdas.LazyArgs
import phoneblockagefeature.PhoneBlockageCallback
import phoneblockagefeature.PhoneBlockageResultCollector
import providers.DependencyInitializer
import providers.ViewModelLazyInitializer
import runnables.PostedAction
import util.ViewUtils

class PhoneNumberBlockageFragment : BaseFragment<FragmentPhoneNumberBlockageBinding>(ViewBindingFactory(16)) {

    /**
     * SYNCHRONIZED makes concurrent first reads share one instance, unlike the unsynchronized
     * view-model lazy below it.
     */
    val blockageStateLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, DependencyInitializer(this, 5))
    /**
     * NONE adds no locking, so the first access must come from one thread.
     */
    val viewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelLazyInitializer(this, LazyArgs(16, this), 10)
    )

    override fun onResume() {
        super.onResume()
        // Logs only when analytics is on and a wrapper exists.
        if (AnalyticsHolder.enabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.create(
                    "screen_class", "PhoneNumberBlockageFragment", "screen_name",
                    "Phone Number Blockage"
                )
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        activity?.apply {
            ViewUtils.navigateBarToSurfaceColor(this, viewLifecycleOwner, PhoneBlockageCallback(this@PhoneNumberBlockageFragment, 0))
        }

        with(binding) {
            buttonBack.setOnClickListener(FragmentClickListener(9, this@PhoneNumberBlockageFragment))
            // Without an attached context the keyboard is left as it is.
            context?.let {
                ViewUtils.hideKeyboard(it, verifyPhoneHeader.phoneInput)
            }
            // Posted to run on the main thread after onViewCreated returns.
            container.post(PostedAction(this, 16, this@PhoneNumberBlockageFragment))
        }

        // The collector is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch(block = PhoneBlockageResultCollector(this, null))
    }
}
