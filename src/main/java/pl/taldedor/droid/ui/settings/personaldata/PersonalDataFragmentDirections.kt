/*
 * Builds the direction to the laws screen. The chosen PersonalDataType goes into the arguments
 * under the key personalDataType, which is the key LawsFragmentArgs.fromBundle reads back.
 */
package pl.taldedor.droid.ui.settings.personaldata

import androidx.core.os.bundleOf
import androidx.navigation.NavDirections
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.settings.personaldata.adapter.PersonalDataType

object PersonalDataFragmentDirections {
    /** The text and request of the right [personalDataType]. */
    fun actionPersonalDataFragmentToLawsFragment(personalDataType: PersonalDataType) = object : NavDirections {
        override val actionId = R.id.action_personalDataFragment_to_lawsFragment
        override val arguments = bundleOf("personalDataType" to personalDataType)
    }
}
