package codeauth

import pl.taldedor.droid.data.persistence.AppPrefs

/** Tells whether a login waits for its code. */
class CodeAuthManager {
    fun isCodeAuthRequired(): Boolean = AppPrefs.codeAuthState?.hash != null
}
