/*
 * Holds app-wide persisted values as delegated properties of a single PrefModel object. Plain
 * values use nullable string or int delegates, while State and Profile go through ObjectPref with
 * Gson type tokens.
 */
package pl.taldedor.droid.data.persistence

import com.google.gson.reflect.TypeToken
import objectpref.ObjectPref
import pl.taldedor.droid.domain.entity.Profile
import pl.taldedor.droid.ui.security.codeauth.CodeAuthController
import prefmodel.PrefModel

object AppPrefs : PrefModel() {

    var appToken by nullableStringPref()
    var userToken by nullableStringPref()
    var refreshToken by nullableStringPref()
    var pushToken by nullableStringPref()

    // Stored as JSON, keyed by the reflected Gson type
    var codeAuthState: CodeAuthController.State? by ObjectPref(object : TypeToken<CodeAuthController.State>() {}.type)
    var username by nullableStringPref()
    /**
     * An anonymous TypeToken subclass supplies the full Profile type to ObjectPref.
     */
    var profile: Profile? by ObjectPref(object : TypeToken<Profile>() {}.type)
    /**
     * The stored int starts at 0 until a value is written.
     */
    var inAppUpdateCancelledVersionCode by intPref(0)

}
