package state

import pl.taldedor.droid.domain.entity.Country

/** A phone number as entered: the country chosen and the number typed. */
data class CountryPhoneState(val country: Country?, val phone: String?)
