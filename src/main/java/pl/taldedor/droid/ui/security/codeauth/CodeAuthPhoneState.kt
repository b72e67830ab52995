/*
 * A two-valued flag telling whether the phone number was changed.
 */
package pl.taldedor.droid.ui.security.codeauth

enum class CodeAuthPhoneState {
    PHONE_WAS_NOT_CHANGED,
    PHONE_WAS_CHANGED;
}
