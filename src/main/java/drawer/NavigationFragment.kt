/*
 * Runs the main screen's navigation drawer as a RecyclerView of DrawerRow items that
 * NavigationViewModel publishes as a flow. Tapping a category or bucket row stores that choice on
 * MainActivity, clearing the other, and navigates to the homepage feed for it. The home row opens
 * the plain feed, separators fold their section, and the retry row reloads the buckets. The
 * buckets are also refreshed on each resume, and every navigation closes the drawer.
 */
package drawer

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.core.view.isVisible
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDirections
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import base.BaseFragment
import bucketeditor.bucketEditorDirections
import databinding.FragmentDrawerBinding
import databinding.ItemListDrawerItemBinding
import databinding.ItemListDrawerProgressBinding
import databinding.ItemListDrawerRetryBinding
import databinding.ItemListDrawerSeparatorBinding
import directions.FeedDirections
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.MainActivity
import pl.taldedor.droid.ui.feed.FeedType
import util.ViewUtils

/**
 * The main screen's drawer: the plain home feed, the home feed of a category or of one of the
 * user's buckets (MainActivity holds the choice), and a bucket's editor.
 */
class NavigationFragment : BaseFragment<FragmentDrawerBinding>(FragmentDrawerBinding::inflate) {

    /**
     * by viewModel() lets Koin build this and ties it to the fragment's lifecycle.
     */
    private val viewModel: NavigationViewModel by viewModel()

    /**
     * The fragment works only inside MainActivity; anywhere else this cast throws.
     */
    private val main: MainActivity
        get() = requireActivity() as MainActivity

    /**
     * Lets other code reach the same view model instance this fragment uses.
     */
    fun getNavigationViewModel(): NavigationViewModel = viewModel

    override fun onViewCreated(view: View) {
        val adapter = DrawerAdapter()
        binding.recyclerView.adapter = adapter
        // Collected in the view lifecycle's scope, so collection stops when the view is destroyed
        // and starts again with each new view. Each emitted list is diffed by the adapter.
        viewLifecycleOwner.lifecycleScope.launch { viewModel.rows.collect(adapter::submitList) }
    }

    /** A user who signed in or out meanwhile gets their own rows. */
    override fun onResume() {
        super.onResume()
        viewModel.refreshBuckets(false)
    }

    private fun onRowClick(row: DrawerRow) {
        when (row) {
            // The home row leaves category and selectedBucket untouched here: it hands over to
            // openHomepageFeed and then closes the drawer.
            DrawerRow.Home -> main.openHomepageFeed().also { closeDrawer() }
            is DrawerRow.CategoryRow -> {
                // Category and bucket exclude each other: choosing one clears the other before
                // navigating, so the feed gets exactly one of them.
                main.category = row.category
                main.selectedBucket = null
                open(FeedDirections(FeedType.HOMEPAGE, row.category, null))
            }
            is DrawerRow.BucketRow -> {
                main.category = null
                main.selectedBucket = row.bucket
                open(FeedDirections(FeedType.HOMEPAGE, null, row.bucket))
            }
            is DrawerRow.Separator -> viewModel.fold(row.section)
            DrawerRow.Retry -> viewModel.refreshBuckets(true)
            // The progress row ignores taps.
            DrawerRow.Progress -> Unit
        }
    }

    private fun open(directions: NavDirections) {
        // All drawer navigation goes through ViewUtils on MainActivity's nav controller and then
        // closes the drawer.
        ViewUtils.navigateTo(main.navController, directions)
        closeDrawer()
    }

    /**
     * The drawer layout is looked up among the activity's views on each call; requireViewById
     * throws if it is not there.
     */
    private fun closeDrawer() = main.requireViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)

    /**
     * Rows match only when fully equal, so a changed row is animated as one removal and one
     * insertion rather than updated in place.
     */
    private inner class DrawerAdapter : ListAdapter<DrawerRow, DrawerAdapter.Holder>(object : DiffUtil.ItemCallback<DrawerRow>() {
        override fun areItemsTheSame(oldItem: DrawerRow, newItem: DrawerRow) = oldItem == newItem

        override fun areContentsTheSame(oldItem: DrawerRow, newItem: DrawerRow) = oldItem == newItem
    }) {
        inner class Holder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

        // Maps each row kind to a layout; the home, category and bucket rows share ITEM.
        override fun getItemViewType(position: Int) = when (getItem(position)) {
            is DrawerRow.Separator -> SEPARATOR
            DrawerRow.Progress -> PROGRESS
            DrawerRow.Retry -> RETRY
            else -> ITEM
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val inflater = LayoutInflater.from(parent.context)
            return Holder(
                when (viewType) {
                    SEPARATOR -> ItemListDrawerSeparatorBinding.inflate(inflater, parent, false)
                    PROGRESS -> ItemListDrawerProgressBinding.inflate(inflater, parent, false)
                    RETRY -> ItemListDrawerRetryBinding.inflate(inflater, parent, false)
                    else -> ItemListDrawerItemBinding.inflate(inflater, parent, false)
                }
            )
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val row = getItem(position)
            // Set on every bind, so a recycled holder sends the row it now shows.
            holder.itemView.setOnClickListener { onRowClick(row) }
            when (val binding = holder.binding) {
                is ItemListDrawerSeparatorBinding -> (row as DrawerRow.Separator).let {
                    binding.title.setText(it.section.title)
                    // The title is marked activated while its section is unfolded.
                    binding.title.isActivated = it.unfolded
                }
                is ItemListDrawerItemBinding -> {
                    // Home falls to the else branch and shows the homepage label.
                    binding.title.text = when (row) {
                        is DrawerRow.CategoryRow -> row.category.name
                        is DrawerRow.BucketRow -> row.bucket.name
                        else -> getString(R.string.menu_homepage)
                    }
                    // Only category rows can carry a colour. The hex is stored without the hash,
                    // so "FF8800" is parsed as "#FF8800".
                    val color = (row as? DrawerRow.CategoryRow)?.category?.color
                    binding.color.isVisible = color != null
                    color?.let { binding.color.setBackgroundColor(Color.parseColor("#${it.hex}")) }
                    // The edit button shows only on bucket rows, and a hidden view takes no
                    // clicks, so its listener fires only for a BucketRow.
                    binding.edit.isVisible = row is DrawerRow.BucketRow
                    binding.edit.setOnClickListener {
                        open(bucketEditorDirections(bucket = (row as DrawerRow.BucketRow).bucket))
                    }
                }
            }
        }
    }

    /**
     * View types for the adapter; each one maps to its own layout in onCreateViewHolder.
     */
    private companion object {
        const val ITEM = 0
        const val SEPARATOR = 1
        const val PROGRESS = 2
        const val RETRY = 3
    }
}
