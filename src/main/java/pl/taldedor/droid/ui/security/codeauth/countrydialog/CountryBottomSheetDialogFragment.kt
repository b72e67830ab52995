/*
 * A bottom sheet that lists countries from a paged source and filters them by search text. Its
 * view model is scoped to the parent fragment, so the selection event lands in state the parent
 * shares. Picking a country sends the selection event, calls listener and closes the sheet.
 */
package pl.taldedor.droid.ui.security.codeauth.countrydialog

import android.view.View
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import base.BaseBottomSheetDialogFragment
import countries.CountryAdapter
import countries.CountryViewModel
import databinding.DialogCountryBinding
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel
import pl.taldedor.droid.domain.entity.Country
import utils.setupBottomSheet

class CountryBottomSheetDialogFragment : BaseBottomSheetDialogFragment<DialogCountryBinding>(
    bindingInflater = DialogCountryBinding::inflate,
) {

    /**
     * This must be assigned before a country is clicked; if it is left unset, the click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var listener: (Country) -> Unit

    private val countryViewModel: CountryViewModel by viewModel(
        ownerProducer = { requireParentFragment() }
    )

    private val countryAdapter: CountryAdapter by lazy {
        CountryAdapter(
            onCountryClick = { countryViewModel.onEvent(CountrySelected(it)); listener(it); dismiss() },
        )
    }

    override fun onStart() {
        super.onStart()
        // Each start resets the search query, whatever the input field still holds.
        countryViewModel.onSearchInputChanged("")
    }

    override fun onViewCreated(view: View) {
        setupBottomSheet()
        binding.run {
            recyclerView.adapter = countryAdapter
            searchInput.doAfterTextChanged {
                countryViewModel.onSearchInputChanged(it.toString())
            }
        }
        // The flow returned for GetPagedCountries is fed straight into the adapter's list.
        viewLifecycleOwner.lifecycleScope.launch { countryViewModel.obtainEvent(GetPagedCountries).collect(countryAdapter::submitList) }
    }
}
