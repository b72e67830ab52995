package pl.taldedor.droid.ui.settings.general

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.navigation.fragment.findNavController
import general.GeneralSettingsPrefs
import pl.taldedor.droid.R

/**
 * A general setting that its own dialog sets, on or off: the dialog destination's label names it,
 * and its choice is kept under the destination's name.
 */
class SettingDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val destination = findNavController().currentDestination!!
        val key = resources.getResourceEntryName(destination.id)
        val preferences = GeneralSettingsPrefs.preferences
        val checked = if (preferences.getBoolean(key, key == "remoteAnalyticsDialog")) 0 else 1
        return AlertDialog.Builder(requireContext())
            .setTitle(destination.label)
            .setSingleChoiceItems(arrayOf(getString(R.string.yes), getString(R.string.no)), checked) { dialog, which ->
                preferences.edit().putBoolean(key, which == 0).apply()
                dialog.dismiss()
            }
            .create()
    }
}
