package provider

import android.content.Context
import androidx.fragment.app.FragmentManager
import pl.taldedor.droid.R
import pl.taldedor.droid.domain.entity.Country
import pl.taldedor.droid.ui.security.codeauth.countrydialog.CountryBottomSheetDialogFragment

/**
 * The countries a phone number can be from (res/values/countries.xml), and their picker, shown
 * over the screen that [fragmentManager]'s navigation shows.
 */
class CountryDataProvider(private val context: Context, private val fragmentManager: FragmentManager?) {

    val countries: List<Country> by lazy {
        context.resources.getStringArray(R.array.countries).map {
            val (key, name, code) = it.split(';')
            Country(key, name, code)
        }
    }

    /** Gets the country that the user picks. */
    var onCountrySelected: (Country) -> Unit = {}

    fun getDefaultCountry(): Country = countries.first()

    fun showCountryPicker(cancelable: Boolean) {
        val screen = fragmentManager?.primaryNavigationFragment?.childFragmentManager?.primaryNavigationFragment ?: return
        CountryBottomSheetDialogFragment().also { it.isCancelable = cancelable; it.listener = onCountrySelected }
            .show(screen.childFragmentManager, "country")
    }
}
