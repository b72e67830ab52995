/*
 * The kinds of code authentication, each carrying the string resource for its toolbar title.
 */
package pl.taldedor.droid.ui.security.codeauth

import androidx.annotation.StringRes
import pl.taldedor.droid.R

enum class CodeAuthType(
    @StringRes val toolbarTextId: Int
) {
    SMS(R.string.sms),
    GOOGLE_AUTHENTICATOR(R.string.google_authenticator),
}
