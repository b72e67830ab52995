package pager

import androidx.viewpager2.widget.ViewPager2
import pl.taldedor.droid.ui.link.add.form.LinkFormFragment

/** The photo paged to is the one the link shows; [kind] 1 is the link form's pager, the one kind made. */
class PhotoPagerCallback(val kind: Int, private val fragment: LinkFormFragment) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) = fragment.viewModel.onPhotoSelected(position)
}
