/*
 * Shows a fixed list of personal-data topics in a divided RecyclerView and opens the laws screen
 * for whichever topic is tapped. onViewCreated builds the adapter with its click callback,
 * attaches it and its divider, and only then fills it with items. Each onResume logs a screen-view
 * analytics event, but only when analytics is enabled and a tracker exists.
 */
package pl.taldedor.droid.ui.settings.personaldata

import adapters.PersonalDataAdapter
import analytics.AnalyticsHolder
import android.view.View
import androidx.navigation.fragment.findNavController
import base.BaseFragment
import bundles.BundleUtils
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.PersonalDataBinding
import decorations.DividerDecoration
import extensions.navigateSafe
import models.PersonalDataItem
import pl.taldedor.droid.ui.settings.personaldata.adapter.PersonalDataType
import util.setupToolbar

class PersonalDataFragment : BaseFragment<PersonalDataBinding>(PersonalDataBinding::inflate) {

    private lateinit var personalDataAdapter: PersonalDataAdapter

    override fun onViewCreated(view: View) {
        setupToolbar(binding.toolbar)

        // Whatever value the adapter hands to this listener is passed unchanged as the navigation
        // argument of the laws screen.
        personalDataAdapter = PersonalDataAdapter(
            itemClickListener = {
                findNavController().navigateSafe(PersonalDataFragmentDirections.actionPersonalDataFragmentToLawsFragment(it))
            }
        )

        binding.recyclerView.adapter = personalDataAdapter
        binding.recyclerView.addItemDecoration(DividerDecoration(requireContext()))

        // List order is display order; it lists all ten PersonalDataType constants in their
        // declaration order, one item each.
        val items = listOf(
            PersonalDataItem(PersonalDataType.ACCESS_DATA),
            PersonalDataItem(PersonalDataType.COPY_DATA),
            PersonalDataItem(PersonalDataType.RECTIFY_DATA),
            PersonalDataItem(PersonalDataType.DELETE_ACCOUNT),
            PersonalDataItem(PersonalDataType.DELETE_DATA),
            PersonalDataItem(PersonalDataType.LIMIT_DATA),
            PersonalDataItem(PersonalDataType.PORTABILITY_DATA),
            PersonalDataItem(PersonalDataType.RIGHT_OBJECT),
            PersonalDataItem(PersonalDataType.NEWSLETTER),
            PersonalDataItem(PersonalDataType.CONTACT_WITH_DPO)
        )

        personalDataAdapter.setItems(items)
    }

    override fun onResume() {
        super.onResume()
        // Both checks must pass before logging, and the cast assumes the tracker's analytics
        // object is a FirebaseAnalytics instance.
        if (AnalyticsHolder.enabled) {
            val tracker = AnalyticsHolder.tracker
            if (tracker != null) {
                val bundle = BundleUtils.bundleOf("screen_class", "PersonalDataFragment", "screen_name", "Personal Data")
                (tracker.analytics as FirebaseAnalytics).logEvent("screen_view", bundle)
            }
        }
    }
}
