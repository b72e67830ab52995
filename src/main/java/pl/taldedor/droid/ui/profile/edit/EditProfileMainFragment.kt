/*
 * Hosts profile editing as four swipeable tabs for data, email, password and phone, linked to a
 * TabLayout through TabLayoutMediator. The tabs list drives the adapter's page count, the page
 * factories and the tab titles. A page change callback mirrors the selected position into
 * tabState, and a fragment result jumps to the phone tab.
 */
package pl.taldedor.droid.ui.profile.edit

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import base.BindingFragment
import base.PagerTab
import com.google.android.material.tabs.TabLayoutMediator
import databinding.FragmentEditProfileMainBinding
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.profile.edit.changeemail.ChangeEmailFragment
import pl.taldedor.droid.ui.profile.edit.changepassword.ChangePasswordFragment
import pl.taldedor.droid.ui.profile.edit.changephone.ChangePhoneFragment
import pl.taldedor.droid.ui.profile.edit.edit.EditProfileFragment as EditProfileDataFragment
import util.setupToolbar

class EditProfileMainFragment : BindingFragment<FragmentEditProfileMainBinding>(FragmentEditProfileMainBinding::inflate) {

    /**
     * Holds the selected page index; it starts at 0 and is changed only by pageChangeCallback.
     */
    val tabState = MutableLiveData(0)
    val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            tabState.value = position
        }
    }
    /**
     * A getter, so each access builds a fresh list; the adapter calls a factory lambda only when
     * it creates that page.
     */
    val tabs: List<PagerTab>
        get() = listOf(
            PagerTab(R.string.edit_profile_tab_data) { EditProfileDataFragment() },
            PagerTab(R.string.edit_profile_tab_email) { ChangeEmailFragment() },
            PagerTab(R.string.edit_profile_tab_password) { ChangePasswordFragment() },
            PagerTab(R.string.edit_profile_tab_phone) { ChangePhoneFragment() }
        )
    val viewPager: ViewPager2 get() = binding.viewPager

    override fun onDestroyView() {
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        with(binding) {
            setupToolbar(toolbar)
            // Set to the tab count (4) so every page stays attached instead of being recreated
            // when scrolled away.
            viewPager.offscreenPageLimit = tabs.size
            // Built on this fragment, so the pages are child fragments tied to its lifecycle.
            viewPager.adapter = object : FragmentStateAdapter(this@EditProfileMainFragment) {
                override fun getItemCount(): Int = tabs.size

                override fun createFragment(position: Int): Fragment = tabs[position].fragmentFactory()
            }
            TabLayoutMediator(tabLayout, viewPager) { tab, position -> tab.text = getString(tabs[position].title) }.attach()
        }
        viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // When the result arrives, moves to the last tab, index 3 (phone). The switch is posted so
        // it runs on the view's message queue after the current work.
        setFragmentResultListener("UNLOCK_CHANGE_PHONE_SMS_CODE") { _, _ -> viewPager.post { viewPager.setCurrentItem(tabs.size - 1, true) } }
    }
}
