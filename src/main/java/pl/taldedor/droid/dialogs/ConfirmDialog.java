/*
 * Shows a yes/no confirmation and runs the action set through setConfirmAction when yes is tapped;
 * no only closes it.
 */
package pl.taldedor.droid.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import pl.taldedor.droid.R;
import pl.taldedor.droid.application.TaldedorApplication;

/**
 * Asks the user to confirm; the confirm action runs on yes.
 */
public class ConfirmDialog extends DialogFragment {
    /**
     * Lives only in the field, not in the arguments, so a dialog the framework recreates has no
     * action, and yes then does nothing.
     */
    private Runnable confirmAction;

    public static ConfirmDialog newInstance() {
        return new ConfirmDialog();
    }

    /**
     * Needs to be called before the user taps yes, since the click reads the field at that moment.
     */
    public void setConfirmAction(Runnable confirmAction) {
        this.confirmAction = confirmAction;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext(), TaldedorApplication.getCache().getDialogTheme())
                .setMessage(R.string.confirm_message)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    if (confirmAction != null) {
                        confirmAction.run();
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .create();
    }
}
