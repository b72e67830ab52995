/*
 * Observed-content stream screen built on StreamFragment, which gets its view model through
 * provideViewModel. The view model is created lazily on the first call. onResume logs a
 * screen_view event whose page_scope names the ObservedType taken from the navigation arguments.
 */
package pl.taldedor.droid.ui.observed.stream

import analytics.AnalyticsHolder
import androidx.navigation.fragment.navArgs
import bundles.BundleUtils
import callbacks.FragmentAction
import com.google.firebase.analytics.FirebaseAnalytics
import observedstream.ObservedStreamFragmentArgs
import observedstream.ObservedStreamViewModel
import pl.taldedor.droid.ui.observed.ObservedType
import producers.FragmentProducer
import stream.StreamFragment
import stream.StreamViewModel
import viewmodels.ViewModelProducer

class ObservedStreamFragment : StreamFragment() {

    private val streamViewModel: Lazy<Any?> = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelProducer(this, FragmentProducer(28, this), FragmentAction(24, this), 21)
    )

    val args by navArgs<ObservedStreamFragmentArgs>()

    /**
     * Casts through ObservedStreamViewModel, so the produced view model must be that type or the
     * call throws ClassCastException.
     */
    override fun provideViewModel(): StreamViewModel = streamViewModel.value as ObservedStreamViewModel

    override fun onResume() {
        super.onResume()
        // The when is exhaustive over ObservedType, so a new constant will not compile until it
        // gets a name here. For example, TAGS logs the page_scope "Tags".
        val name = when (args.type) {
            ObservedType.ALL -> "All"
            ObservedType.USERS -> "Users"
            ObservedType.TAGS -> "Tags"
            ObservedType.DISCUSSIONS -> "Discussions"
        }
        if (AnalyticsHolder.isEnabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                val bundle = BundleUtils.of("screen_class", "ObservedStreamFragment", "screen_name", "Observed Stream")
                bundle.putString("page_scope", name)
                (wrapper.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }
}
