package pl.taldedor.droid.data.persistence

import prefmodel.PrefModel

object LocalSettingsPrefs : PrefModel() {

    var systemDayNightMode by booleanPref(false)
    var dayMode by booleanPref(true)
    var showOnlyAma by booleanPref(true)
    var externalBrowser by booleanPref(false)
    /**
     * Text sizes in dp; floatPref's own default, 0, would hide the texts they size.
     */
    var linkTextSize by floatPref(16f)
    var entryTextSize by floatPref(16f)
    var commentTextSize by floatPref(16f)
    var showDebugErrors by booleanPref(false)

}
