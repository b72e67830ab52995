/*
 * Combines a country selector with a phone-number field. The country list and picker come from a
 * CountryDataProvider, injected through Koin with the host activity's fragment manager as a
 * parameter. During construction the default country is shown and binding.country is updated
 * whenever the provider reports a selection. state, phoneNumber and phone are computed from the
 * binding each time they are read, so they always reflect the current input.
 */
package pl.taldedor.droid.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import databinding.CountryPhoneBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import pl.taldedor.droid.R
import provider.CountryDataProvider
import state.CountryPhoneState
import util.BundleUtils

class CountryPhoneView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, DEFAULT_INDEX), KoinComponent {
    private val inflaterLazy = lazy { LayoutInflater.from(context) }
    private val inflater: LayoutInflater
        get() = inflaterLazy.value

    /**
     * This is null when the view is not hosted in a FragmentActivity; in that case the provider
     * receives a null fragment manager.
     */
    private val fragmentContext = this.context as? FragmentActivity

    /**
     * inject is lazy, so the provider is resolved the first time countryDataProvider is read in
     * init.
     */
    private val countryDataProviderLazy =
            this.inject<CountryDataProvider> { parametersOf(fragmentContext?.supportFragmentManager) }

    private val countryDataProvider: CountryDataProvider
        get() = countryDataProviderLazy.value

    /**
     * Property initializers and init run in declaration order, so the binding exists before the
     * init block reads it.
     */
    private val binding = DataBindingUtil.inflate<CountryPhoneBinding>(inflater, R.layout.country_phone_view, this, true)

    init {
        with(binding) {
            country = countryDataProvider.getDefaultCountry()
            countryDataProvider.onCountrySelected = { country = it }
            countrySelector.run {
                // The picker's result comes back through onCountrySelected, set just above.
                setOnClickListener { countryDataProvider.showCountryPicker(false) }
                requestFocus()
            }
        }
    }

    fun resetCountry() {
        binding.country = countryDataProvider.getDefaultCountry()
        phoneInput.setText(null)
    }

    val state get() = CountryPhoneState(binding.country, binding.phoneNumberInput.text.toString())

    val phoneInput get() = binding.phoneNumberInput

    val phoneLayout get() = binding.phoneNumberLayout

    /**
     * When no country is selected, an empty phone code is passed; each read builds a new state
     * from the current input.
     */
    val phoneNumber get() = BundleUtils.getFullNumber(state.country?.phoneCode ?: "", state.phone)

    val phone get() = state.phone ?: ""

    companion object {

        const val DEFAULT_INDEX = 0
    }
}
