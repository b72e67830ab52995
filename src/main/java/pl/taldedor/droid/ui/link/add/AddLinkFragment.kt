/*
 * Shows the screen for entering a link URL and connects it to AddLinkViewModel. Text edits, the
 * drafts control and the next button become view-model calls. Three flows, collected in the view's
 * lifecycle, push state into the binding, send errors to ErrorHandler and drive navigation. Each
 * resume reloads drafts and, when analytics is enabled and a tracker is set, logs a screen_view
 * event.
 */
package pl.taldedor.droid.ui.link.add

import analytics.AnalyticsHolder
import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentAddLinkBinding
import kotlinx.coroutines.launch
import linkadd.AddLinkFragmentArgs
import linkadd.AddLinkViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import utils.ErrorHandler
import utils.setBackButton

class AddLinkFragment : BaseFragment<FragmentAddLinkBinding>(FragmentAddLinkBinding::inflate) {

    val viewModel: AddLinkViewModel by viewModel()

    private val errorHandler: ErrorHandler by inject()

    private val args: AddLinkFragmentArgs by navArgs()

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not just the first, so drafts are reloaded whenever the
        // screen returns to the foreground. It uses the view model's scope, so the load is not
        // cancelled with the view.
        viewModel.viewModelScope.launch { viewModel.loadDrafts() }

        if (AnalyticsHolder.enabled) {
            val tracker = AnalyticsHolder.tracker
            if (tracker != null) {
                val bundle = BundleUtils.bundleOf("screen_class", "AddLinkFragment", "screen_name", "Add Link")
                (tracker.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        setBackButton(binding.toolbar)
        // This local copy lets the listeners and collectors below capture one binding instance.
        val binding = binding
        binding.listener = View.OnClickListener { viewModel.onDraftsClicked() }
        binding.urlInput.doAfterTextChanged { viewModel.onUrlChanged(it.toString()) }
        binding.nextButton.setOnClickListener {
            viewModel.onNextClicked()
        }

        // The collectors are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and new ones start in the next onViewCreated.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collect { state -> binding.state = state }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.errors.collect { error -> errorHandler.handle(error) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.navigation.collect { direction -> findNavController().navigate(direction) }
        }
    }
}
