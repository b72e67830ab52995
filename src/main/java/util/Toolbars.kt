package util

import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.tabs.TabLayout
import databinding.LayoutMainToolbarBinding
import extensions.setupNavigation
import pl.taldedor.droid.data.network.model.Bucket
import pl.taldedor.droid.data.network.model.Category
import pl.taldedor.droid.ui.MainActivity

/** Makes [toolbar] the action bar of the fragment's activity; the toolbar shows its own title. */
fun setupToolbar(fragment: Fragment, toolbar: Toolbar) {
    (fragment.requireActivity() as AppCompatActivity).run {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }
}

/** Makes [toolbar] the action bar of this fragment's activity. */
@JvmName("setupFragmentToolbar")
fun Fragment.setupToolbar(toolbar: Toolbar) = setupToolbar(this, toolbar)

fun setNavigationClick(toolbar: Toolbar, onClick: () -> Unit) {
    toolbar.setNavigationOnClickListener { onClick() }
}

fun showBucketTitle(appBar: LayoutMainToolbarBinding, activity: MainActivity, bucket: Bucket?) {
    appBar.title.text = bucket?.name
}

fun showCategoryTitle(appBar: LayoutMainToolbarBinding, activity: MainActivity, category: Category?) {
    appBar.title.text = category?.name
}

fun onTabSelected(tabLayout: TabLayout, onSelected: (TabLayout.Tab) -> Unit) {
    tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) = onSelected(tab)

        override fun onTabUnselected(tab: TabLayout.Tab) = Unit

        override fun onTabReselected(tab: TabLayout.Tab) = Unit
    })
}

/** [onReselected] runs when the selected tab is tapped again. */
fun TabLayout.doOnReselect(onReselected: (TabLayout.Tab) -> Unit) {
    addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
        override fun onTabSelected(tab: TabLayout.Tab) = Unit

        override fun onTabUnselected(tab: TabLayout.Tab) = Unit

        override fun onTabReselected(tab: TabLayout.Tab) = onReselected(tab)
    })
}

/** Makes [toolbar] the action bar of [fragment]'s activity, with a back arrow that goes up. */
fun setupWithBackButton(fragment: Fragment, toolbar: Toolbar) {
    setupToolbar(fragment, toolbar)
    toolbar.setupNavigation { fragment.findNavController().navigateUp() }
}

/** Colours [toolbar] with [background] and its title with [text]. */
fun updateBackgroundColor(toolbar: Toolbar, @ColorInt background: Int, @ColorInt text: Int) {
    toolbar.setBackgroundColor(background)
    toolbar.setTitleTextColor(text)
}
