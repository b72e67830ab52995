/*
 * Keeps a flat set of flags, counters and an optional colour list in Android shared preferences
 * through Kotpref. Each property read or write goes straight to the stored value, and a read falls
 * back to the declared default when nothing is stored yet.
 */
package pl.taldedor.droid.data.persistence

import com.chibatching.kotpref.KotprefModel
import com.chibatching.kotpref.gsonpref.gsonNullablePref

import pl.taldedor.droid.data.network.model.Color

/**
 * Kotpref must be initialised with a Context before any property here is read or written.
 */
object RemoteSettingsPrefs : KotprefModel() {
    var separatedPlus by booleanPref(false)
    var showBurryComments by booleanPref(false)
    var showCurses by booleanPref(false)
    var showNsfw by booleanPref(false)
    var show18 by booleanPref(false)
    var over18 by booleanPref(false)
    var showOnline by booleanPref(false)
    var contentSendByEnter by booleanPref(false)
    var showObservedTags by booleanPref(false)
    var notificationsBlacklistUsersAllow by booleanPref(false)
    var contentSignedImages by booleanPref(false)
    var onlyLink by booleanPref(false)
    var animateGifAfterClick by booleanPref(false)
    var newsletter by booleanPref(false)
    var contentBlacklistUsersAllow by booleanPref(false)
    /**
     * These integer settings read as 0 until a value is stored.
     */
    var pmToMe by intPref(0)
    var notificationsToMe by intPref(0)
    var notificationsTags by intPref(0)
    var notificationsSystem by intPref(0)
    var notificationsLinks by intPref(0)
    var notificationsDiscussions by intPref(0)
    var observeMyEntries by booleanPref(false)
    var observeMyLinks by booleanPref(false)
    var observeMyCommentsToLinks by booleanPref(false)
    /**
     * Saved as a Gson JSON string, so Kotpref's Gson instance must be set first; it reads null
     * until a list is assigned.
     */
    var colors by gsonNullablePref<List<Color>>()
    var lastSendVersionApp by stringPref("")
    /**
     * Unlike the other flags, these two read as true when never written.
     */
    var lastShowDrawerCategory by booleanPref(true)
    var lastShowDrawerBucket by booleanPref(true)
}
