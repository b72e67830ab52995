package pl.taldedor.droid.data.persistence

import prefmodel.PrefModel

object LocalSettingsPrefs : PrefModel() {

    var systemDayNightMode by booleanPref(false)
    var dayMode by booleanPref(true)
    var showOnlyAma by booleanPref(true)
    var externalBrowser by booleanPref(false)
    /**
     * These text sizes take floatPref's own default, not a value given here.
     */
    var linkTextSize by floatPref()
    var entryTextSize by floatPref()
    var commentTextSize by floatPref()
    var showDebugErrors by booleanPref(false)

}
