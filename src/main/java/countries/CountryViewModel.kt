/*
 * Keeps the picker's search text and chosen country in state flows. obtainEvent maps each new
 * search text to the provider's countries that match it. onEvent stores the country from a
 * selection event, which is exposed read-only as selectedCountry.
 */
package countries

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import pl.taldedor.droid.domain.entity.Country
import pl.taldedor.droid.ui.security.codeauth.countrydialog.CountrySelected
import pl.taldedor.droid.ui.security.codeauth.countrydialog.GetPagedCountries
import provider.CountryDataProvider

/**
 * The country picker: the countries whose name or calling code holds the search text, and the
 * country chosen.
 */
class CountryViewModel(private val provider: CountryDataProvider) : ViewModel() {
    /**
     * Starts empty, and every string contains the empty string, so all countries pass before any
     * typing.
     */
    private val query = MutableStateFlow("")
    private val selected = MutableStateFlow<Country?>(null)

    val selectedCountry: StateFlow<Country?> = selected

    fun onSearchInputChanged(text: String) {
        query.value = text
    }

    fun onEvent(event: CountrySelected) {
        selected.value = event.country
    }

    /**
     * Names match ignoring case, while codes match as typed: "pol" finds Poland, and "4" finds
     * every code containing 4.
     */
    fun obtainEvent(event: GetPagedCountries): Flow<List<Country>> = query.map { text ->
        provider.countries.filter { it.countryName.contains(text, ignoreCase = true) || it.phoneCode.contains(text) }
    }
}
