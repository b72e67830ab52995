/*
 * Connects the favourites tabs to their streams. A tab position picks a FavoritesType, and that
 * type travels in a bundle under "type" to the stream fragment. The stream's view model then asks
 * FindService for pages of that type by its value.
 */
package favoritesstream

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import pl.taldedor.droid.data.network.model.PaginationResponse
import pl.taldedor.droid.data.network.model.StreamItem
import pl.taldedor.droid.ui.favorites.FavoritesFragment
import pl.taldedor.droid.ui.favorites.FavoritesType
import pl.taldedor.droid.ui.favorites.stream.FavoritesStreamFragment
import stream.FindService
import stream.StreamViewModel
import stream.showStream

/** A page of the favourites: those of [type]. */
data class FavoritesStreamFragmentArgs(val type: FavoritesType) : NavArgs {
    fun toBundle(): Bundle = bundleOf("type" to type)

    companion object {
        // A bundle without "type" opens ALL.
        @JvmStatic
        fun fromBundle(bundle: Bundle) =
            FavoritesStreamFragmentArgs(BundleCompat.getSerializable(bundle, "type", FavoritesType::class.java) ?: FavoritesType.ALL)
    }
}

/** The user's favourites of [type], from the server. */
class FavoritesStreamViewModel(private val type: FavoritesType, private val service: FindService) : StreamViewModel() {
    /**
     * The page key passes through as given, and the type is sent by its value field.
     */
    override suspend fun fetch(page: String): PaginationResponse<StreamItem> = service.favourites(type.value, page)
}

/** Shows the favourites of the tab at [position]. */
fun FavoritesFragment.showFavorites(position: Int) {
    // A position outside the tabs shows nothing, and tabs follow the key order of tabTitles.
    val type = tabTitles.keys.elementAtOrNull(position) ?: return
    showStream(type.name) { FavoritesStreamFragment().apply { arguments = FavoritesStreamFragmentArgs(type).toBundle() } }
}
