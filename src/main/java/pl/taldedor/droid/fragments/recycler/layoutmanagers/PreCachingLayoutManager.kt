package pl.taldedor.droid.fragments.recycler.layoutmanagers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PreCachingLayoutManager(context: Context, DEFAULT_EXTRA_LAYOUT_SPACE: Int): LinearLayoutManager(context){

    private val extraLayoutSpace = DEFAULT_EXTRA_LAYOUT_SPACE

    /**
     * The configured extra space, so rows are laid out beyond the visible area.
     */
    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        return extraLayoutSpace
    }

}
