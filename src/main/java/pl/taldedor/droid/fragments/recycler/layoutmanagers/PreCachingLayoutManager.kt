package pl.taldedor.droid.fragments.recycler.layoutmanagers

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PreCachingLayoutManager(context: Context, private val extraLayoutSpace: Int): LinearLayoutManager(context){

    /**
     * The configured extra space, so rows are laid out beyond the visible area.
     */
    override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
        return extraLayoutSpace
    }

}
