/*
 * Hosts the authentication navigation graph and chooses its first screen at start. onCreate
 * registers a destination listener that restyles the status bar. It then checks, in order, whether
 * code auth is required and whether the intent carries a create-password hash, a blockage-only
 * flag or an onboarding step, and navigates for the first match. With no match it stays on the
 * graph's start destination. When the stored code-auth state's action is OPERATION, a back press
 * finishes the activity.
 */
package pl.taldedor.droid.ui

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import base.BaseActivity
import codeauth.CodeAuthAction
import codeauth.CodeAuthManager
import databinding.ActivityAuthBinding
import directions.BlockageDirection
import directions.CreatePasswordDirection
import directions.OnboardingDirection
import pl.taldedor.droid.R
import pl.taldedor.droid.data.network.model.OnboardingStep
import pl.taldedor.droid.data.persistence.AppPrefs
import util.ViewUtils

class AuthActivity : BaseActivity() {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    override val layoutId = R.layout.activity_auth

    val codeAuthManagerLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CodeAuthManager() }
    /**
     * The insets controller is fetched from the decor view on first use and may be null, so
     * callers check it.
     */
    val insetsStateLazy = lazy { ViewCompat.getWindowInsetsController(window.decorView) }

    override fun showProgress(show: Boolean) {
        // The cast relies on the binding inflated from layoutId being an ActivityAuthBinding.
        val layoutProgress = (binding as ActivityAuthBinding).layoutProgress.layoutProgress
        layoutProgress.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * The host fragment is looked up on each access; the cast fails if nav_host is not a
     * NavHostFragment.
     */
    val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController

    /**
     * Only the login screen gets the light style. Its color comes from the theme attribute, and
     * its icons are dark only outside night mode.
     */
    fun applyStatusBarStyle(isLightStatusBar: Boolean) {
        val insetsController = insetsStateLazy
        if (isLightStatusBar) {
            window?.statusBarColor = ViewUtils.getColorFromAttr(this, R.attr.colorStatusBar)

            val controller = insetsController.value
            if (controller != null) {
                // Masking keeps only the night-mode bits of uiMode, so with night mode on the
                // status bar icons stay light.
                val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                controller.isAppearanceLightStatusBars = nightMode != Configuration.UI_MODE_NIGHT_YES
            }
        } else {
            window?.statusBarColor = getColor(R.color.status_bar_dark)
            insetsController.value?.isAppearanceLightStatusBars = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The listener is registered before the navigate calls below, so those navigations also
        // restyle the status bar.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            val isLogin = destination.id == R.id.login_auth

            applyStatusBarStyle(isLogin)
        }
        val codeAuthManager = codeAuthManagerLazy
        when {
            // Code auth takes precedence over every intent extra; type and hash come from the
            // stored state and may be null.
            codeAuthManager.value.isCodeAuthRequired() -> {
                navController.navigate(
                    R.id.auth_code_destination,
                    bundleOf(
                        "type" to AppPrefs.codeAuthState?.type,
                        "hash" to AppPrefs.codeAuthState?.hash
                    ),
                    null
                )
            }

            // The hash is read a second time for the direction, and orEmpty only satisfies the
            // non-null parameter after the check above.
            intent.getStringExtra("extra_create_password_hash") != null -> {
                ViewUtils.navigateTo(
                    navController,
                    CreatePasswordDirection(
                        intent.getStringExtra(
                            "extra_create_password_hash"
                        ).orEmpty()
                    )
                )
            }

            intent.getBooleanExtra("extra_only_blockage", false) -> {
                ViewUtils.navigateTo(navController, BlockageDirection(true))
            }

            else -> {
                // The onboarding step is passed to the direction by its name, and an absent step
                // leaves the start destination showing.
                val onboardingStep = intent.getParcelableExtra<OnboardingStep>("extra_onboarding_step")
                if (onboardingStep != null) {
                    ViewUtils.navigateTo(navController, OnboardingDirection(onboardingStep.name))
                }
            }

        }

        // A null state makes the comparison false, so no callback is added.
        with(AppPrefs.codeAuthState) {
            if (this?.action == CodeAuthAction.OPERATION) {
                // During an OPERATION flow a back press calls finish() on this activity.
                ViewUtils.addOnBackPressedCallback(this@AuthActivity, this@AuthActivity) { finish() }
            }
        }

    }

}
