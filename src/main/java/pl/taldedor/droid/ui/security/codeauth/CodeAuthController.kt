/*
 * Holds, as one immutable value, a code authentication's type, hash, action and whether it is
 * completed.
 */
package pl.taldedor.droid.ui.security.codeauth

import codeauth.CodeAuthAction

/** A code authentication under way. */
class CodeAuthController {
    data class State(
        val type: CodeAuthType?,
        val hash: String?,
        val action: CodeAuthAction?,
        val isCompleted: Boolean,
    )
}
