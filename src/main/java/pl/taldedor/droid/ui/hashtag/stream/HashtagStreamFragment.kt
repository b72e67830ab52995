/*
 * A single tab page of the hashtag screen. Its view model is built from the StreamArgs in its
 * arguments, and on resume it logs a screen_view whose page_scope names the stream type.
 */
package pl.taldedor.droid.ui.hashtag.stream

import analytics.AnalyticsHolder as Analytics
import android.os.Bundle
import androidx.navigation.fragment.navArgs
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import stream.StreamBaseFragment as StreamFragment

class HashtagStreamFragment : StreamFragment() {

    /**
     * argsViewModel is resolved lazily on first use of viewModel, after the parent has set the
     * arguments.
     */
    override val viewModel: HashtagStreamViewModel by viewModel { parametersOf(argsViewModel) }
    private val argsViewModel by navArgs<StreamArgs>()

    override fun onResume() {
        super.onResume()
        // The when is exhaustive over the three StreamType values, so adding a value needs a new
        // branch here.
        val scope = when (argsViewModel.streamType) {
            StreamType.ALL -> "All"
            StreamType.ENTRIES -> "Entries"
            StreamType.LINKS -> "Links"
        }
        if (Analytics.isEnabled) {
            Analytics.tracker?.let { tracker ->
                val bundle = Bundle().apply {
                    putString("screen_class", "HashtagStreamFragment")
                    putString("screen_name", "Hashtag Stream")
                }
                bundle.putString("page_scope", scope)
                tracker.firebaseAnalytics.logEvent("screen_view", bundle)
            }
        }
    }
}
