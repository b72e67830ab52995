/*
 * Shows a confirmation screen driven by the ConfirmType in its navigation arguments, binding that
 * type and a back listener that pops the back stack, and logs a screen_view event each time it
 * starts.
 */
package pl.taldedor.droid.ui.security.confirm

import analytics.AnalyticsHolder
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import confirm.ConfirmViewModel
import databinding.FragmentConfirmBinding

class ConfirmFragment : BaseFragment<FragmentConfirmBinding>(FragmentConfirmBinding::inflate) {

    private val viewModel: ConfirmViewModel by navArgs()

    override fun onViewCreated(view: View) {
        binding.run {
            type = viewModel.type
            onBack = View.OnClickListener {
                findNavController().popBackStack()
            }
        }
        // Reads the same type the binding received, to resolve the toolbar string resource.
        binding.toolbar.title = getString(viewModel.type.toolbarTextId)
    }

    override fun onStart() {
        super.onStart()
        // Nothing is logged unless analytics is enabled and a wrapper exists.
        if (AnalyticsHolder.enabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.bundleOf("screen_class", "ConfirmFragment", "screen_name", "Confirm")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

}
