/*
 * Shows the mail blockage screen and connects it to a MailBlockageViewModel. onViewCreated sets up
 * the send and save buttons, posts a deferred container action and starts four collectors, for
 * progress, state, errors and events, on the view's lifecycle scope. The view model is created
 * lazily on first access through the viewModel getter. onResume logs a screen_view event when
 * analytics is on.
 */
package pl.taldedor.droid.ui.security.blockages.mail

import analytics.AnalyticsHolder
import android.view.View
import androidx.lifecycle.lifecycleScope
import base.BaseFragment
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentMailBlockageBinding
import inflaters.ViewBindingFactory
import kotlinx.coroutines.launch
import lambdas.FragmentClickListener
import lambdas.LazyArgs
import listeners.BindingClickListener
import mailblockagefeature.MailBlockageViewModel
import mailblockagefeature.MailErrorCollector
import mailblockagefeature.MailEventCollector
import mailblockagefeature.MailProgressCollector
import mailblockagefeature.MailStateCollector
import providers.ViewModelLazyInitializer
import runnables.PostedAction

class MailBlockageFragment : BaseFragment<FragmentMailBlockageBinding>(ViewBindingFactory(19)) {

    /**
     * Unsynchronized lazy, so the first read must not race between threads.
     */
    val viewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelLazyInitializer(this, LazyArgs(19, this), 11)
    )

    /**
     * Casts on each access, and a view model of another type throws ClassCastException.
     */
    val viewModel: MailBlockageViewModel
        get() = viewModelLazy.value as MailBlockageViewModel


    override fun onViewCreated(view: View) {
        with(binding) {
            // The shared FragmentClickListener uses the integer to pick its action.
            buttonSend.setOnClickListener(FragmentClickListener(11, this@MailBlockageFragment))
            // This listener also receives the binding itself, so it can reach this screen's views
            // when clicked.
            buttonSave.setOnClickListener(BindingClickListener(this@MailBlockageFragment, 2, this))
            // Posted to the main thread's queue, so it runs after onViewCreated returns.
            container.post(PostedAction(this, 20, this@MailBlockageFragment))
        }

        // Each collector runs in its own coroutine, so launching them in this order does not set
        // the order in which they handle emissions.
        viewLifecycleOwner.lifecycleScope.launch(block = MailProgressCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = MailStateCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = MailErrorCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = MailEventCollector(this, null))
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen_view event only when analytics is on and a wrapper exists.
        if (AnalyticsHolder.enabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.create("screen_class", "MailBlockageFragment", "screen_name", "Mail Blockage")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }
}
