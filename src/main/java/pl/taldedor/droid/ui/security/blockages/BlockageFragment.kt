/*
 * Shows the blockage screen, reading navigation arguments to decide how the back action leaves it.
 * onViewCreated colours the navigation bar, sets up the back button, posts a deferred container
 * action and starts state and error collectors on the view's lifecycle scope. navigateBack either
 * finishes the whole activity or pops one destination, depending on the isLoginFlow argument.
 * onResume logs a screen_view event when analytics is on.
 */
package pl.taldedor.droid.ui.security.blockages

import analytics.AnalyticsHolder
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavArgsLazy
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import blockagefeature.BlockageErrorCollector
import blockagefeature.BlockageFragmentArgs
import blockagefeature.BlockageStateCollector
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.FragmentBlockageBinding
import inflaters.ViewBindingFactory
import kotlinx.coroutines.launch
import lambdas.FragmentClickListener
import lambdas.LazyArgs
import providers.ViewModelLazyInitializer
import providers.ViewModelStoreProvider
import runnables.PostedAction
import util.ViewUtils

class BlockageFragment : BaseFragment<FragmentBlockageBinding>(ViewBindingFactory(15)) {

    /**
     * Unsynchronized lazy view model, so the first read must happen on a single thread.
     */
    val viewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelLazyInitializer(this, LazyArgs(15, this), 9)
    )
    /**
     * Navigation arguments are read lazily, and navigateBack depends on their isLoginFlow flag.
     */
    val viewModelDelegate = NavArgsLazy(BlockageFragmentArgs::class, LazyArgs(14, this))

    override fun onViewCreated(view: View) {
        // When the fragment is detached from an activity, the bar colouring is skipped.
        activity?.apply {
            ViewUtils.navigateBarToSurfaceColor(this, viewLifecycleOwner, ViewModelStoreProvider(2, this@BlockageFragment))
        }

        with(binding) {
            buttonBack.setOnClickListener(FragmentClickListener(8, this@BlockageFragment))
            // post puts the action on the main thread's queue, so it runs after onViewCreated
            // returns rather than during it.
            container.post(PostedAction(this, 15, this@BlockageFragment))
        }

        // Both collectors end with the view's lifecycle.
        viewLifecycleOwner.lifecycleScope.launch(block = BlockageStateCollector(this, null))
        viewLifecycleOwner.lifecycleScope.launch(block = BlockageErrorCollector(this, null))
    }

    fun navigateBack() {
        // In the login flow the whole activity is closed; otherwise only this destination is
        // popped from the back stack.
        if (viewModelDelegate.value.isLoginFlow) {
            // If no activity is attached, nothing happens.
            activity?.finish()
        } else {
            findNavController().navigateUp()
        }
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen_view event only when analytics is on and a wrapper exists.
        if (AnalyticsHolder.enabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.create("screen_class", "BlockageFragment", "screen_name", "Blockages")
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }
}
