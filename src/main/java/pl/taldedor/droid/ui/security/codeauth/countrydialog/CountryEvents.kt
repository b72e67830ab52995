package pl.taldedor.droid.ui.security.codeauth.countrydialog

import pl.taldedor.droid.domain.entity.Country

/** The user chose [country]. */
data class CountrySelected(val country: Country)

/** Asks for the countries the search lets through. */
object GetPagedCountries
