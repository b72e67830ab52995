/*
 * Stream screen for one favorites category, taken from its navigation arguments. The view model is
 * built lazily with that category as a parameter and exposed through the base fragment's viewModel
 * property. On resume it logs a screen_view event with a page scope that names the category, when
 * analytics is enabled and a tracker exists.
 */
package pl.taldedor.droid.ui.favorites.stream

import analytics.AnalyticsHolder
import android.os.Bundle
import androidx.navigation.fragment.navArgs
import com.google.firebase.analytics.FirebaseAnalytics
import favoritesstream.FavoritesStreamFragmentArgs
import favoritesstream.FavoritesStreamViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import pl.taldedor.droid.ui.favorites.FavoritesType
import stream.StreamBaseFragment
import stream.StreamViewModel

class FavoritesStreamFragment : StreamBaseFragment() {

	/**
	 * args is read only when the delegate is first resolved, so the navigation arguments are
	 * available by then.
	 */
	val streamDelegate: Lazy<FavoritesStreamViewModel> = viewModel { parametersOf(args.type) }

	val args by navArgs<FavoritesStreamFragmentArgs>()

	override val viewModel: StreamViewModel
		get() = streamDelegate.value

	override fun onResume() {
		super.onResume()
		val pageScope = when (args.type) {
			FavoritesType.ALL -> "All"
			FavoritesType.LINK -> "Link"
			FavoritesType.ENTRY -> "Entry"
			FavoritesType.LINK_COMMENT -> "Link Comment"
			FavoritesType.ENTRY_COMMENT -> "Entry Comment"
		}
		if (AnalyticsHolder.isEnabled) {
			val tracker = AnalyticsHolder.tracker
			if (tracker != null) {
				val bundle = Bundle().apply {
					putString("screen_class", "FavoritesStreamFragment")
					putString("screen_name", "Favorites Stream")
				}
				bundle.putString("page_scope", pageScope)
				(tracker.instance as FirebaseAnalytics).logEvent("screen_view", bundle)
			}
		}
	}
}
