/*
 * Shows the contact blockage screen: a single send-mail button, plus a screen_view analytics event
 * on each resume.
 */
package pl.taldedor.droid.ui.security.blockages.contact

import analytics.AnalyticsHolder
import android.view.View
import base.BaseFragment
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentContactBlockageBinding
import inflaters.ViewBindingFactory
import lambdas.FragmentClickListener

class ContactBlockageFragment : BaseFragment<FragmentContactBlockageBinding>(ViewBindingFactory(18)) {

    override fun onViewCreated(view: View) {
        binding.run {
            // The integer picks which action the shared FragmentClickListener runs for this
            // button.
            buttonSendMail.setOnClickListener(FragmentClickListener(10, this@ContactBlockageFragment))
        }
    }

    override fun onResume() {
        super.onResume()
        // Skips logging when analytics is off or no wrapper is set.
        if (AnalyticsHolder.enabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.create("screen_class", "ContactBlockageFragment", "screen_name", "Blockages contact")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }
}
