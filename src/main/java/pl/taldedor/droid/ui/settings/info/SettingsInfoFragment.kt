/*
 * Shows a settings info screen with three buttons, each of which opens a fixed web page through an
 * ACTION_VIEW intent. It also logs a screen-view event when analytics is on. onResume reports the
 * view on every resume, while onViewCreated wires up the button clicks and the toolbar's back
 * navigation.
 */
package pl.taldedor.droid.ui.settings.info

import analytics.AnalyticsHolder
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import base.BaseFragment
import com.google.firebase.analytics.FirebaseAnalytics
import databinding.SettingsInfoBinding
import utils.onClick as click
import utils.setUpNavigation as onBackButtonClick

class SettingsInfoFragment : BaseFragment<SettingsInfoBinding>(SettingsInfoBinding::inflate) {

    override fun onResume() {
        super.onResume()
        // Logging needs both the enabled flag and a non-null wrapper, so if either is missing,
        // nothing is sent.
        if (AnalyticsHolder.enabled) {
            val wrapper = AnalyticsHolder.wrapper
            if (wrapper != null) {
                // The screen class and name are fixed strings, so renaming the class does not
                // change what gets reported.
                val bundle = Bundle().apply {
                    putString(FirebaseAnalytics.Param.SCREEN_CLASS, "SettingsInfoFragment")
                    putString(FirebaseAnalytics.Param.SCREEN_NAME, "Settings Info")
                }
                (wrapper.instance as FirebaseAnalytics).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
            }
        }
    }

    override fun onViewCreated(view: View) {
        with(binding) {
            // Each click starts an external activity for its URL, and the system picks which app
            // handles it.
            providerButton.click {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PROVIDER_URL)))
            }
            moderationButton.click {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(MODERATION_RULES_URL)))
            }
            goodPracticesButton.click {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(GOOD_PRACTICES_URL)))
            }
        }
        // Binds the toolbar to back navigation through the imported setUpNavigation helper.
        onBackButtonClick(binding.toolbar)
    }

    companion object {

        internal const val MODERATION_RULES_URL = "https://www.portal.example/strona/regulaminy/zasady-moderacji/"
        internal const val GOOD_PRACTICES_URL = "https://www.portal.example/strona/regulaminy/zasady-dobrych-praktyk/"
        internal const val PROVIDER_URL = "https://www.portal.example/strona/regulaminy/regulamin-administracji-i-naliczania-personalizowanych-reklam/"
    }
}
