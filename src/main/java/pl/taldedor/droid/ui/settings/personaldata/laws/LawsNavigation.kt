/*
 * Carries arguments into and out of the laws screen. LawsFragmentArgs reads the personal data type
 * that PersonalDataFragmentDirections puts in the bundle. LawsFragmentDirections packs a title
 * string resource and an address for the web page screen.
 */
package pl.taldedor.droid.ui.settings.personaldata.laws

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import androidx.navigation.NavDirections
import pl.taldedor.droid.R
import pl.taldedor.droid.ui.settings.personaldata.adapter.PersonalDataType

data class LawsFragmentArgs(val personalDataType: PersonalDataType) : NavArgs {
    companion object {
        /**
         * The cast fails if the key is missing or holds a value of another type.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = LawsFragmentArgs(bundle.getSerializable("personalDataType") as PersonalDataType)
    }
}

object LawsFragmentDirections {
    /** The web page at [url], titled with string [webTitleRes]. */
    fun actionLawsFragmentToWebPageFragment(webTitleRes: Int, url: String) = object : NavDirections {
        override val actionId = R.id.action_lawsFragment_to_webPageFragment
        override val arguments = bundleOf("webTitleRes" to webTitleRes, "url" to url)
    }
}
