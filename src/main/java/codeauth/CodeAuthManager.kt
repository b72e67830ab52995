package codeauth

import pl.taldedor.droid.data.persistence.AppPrefs

/** Tells whether a code authentication is waiting for its code. */
class CodeAuthManager {
    fun isCodeAuthRequired(): Boolean = AppPrefs.codeAuthState?.let { it.hash != null && !it.isCompleted } ?: false
}
