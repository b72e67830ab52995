/*
 * Shows the bury reasons from R.array.buryreasons as a list and reports the tapped one to the
 * listener given at construction.
 */
package pl.taldedor.droid.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import pl.taldedor.droid.R;
import pl.taldedor.droid.application.TaldedorApplication;

/**
 * Asks why a link is buried; the listener gets the chosen reason, numbered from 1.
 */
public class BuryDialog extends DialogFragment {
    public interface Listener {
        void onReasonSelected(int reason);
    }

    private final Listener listener;

    /**
     * The fragment framework recreates dialogs with this constructor, so a recreated dialog has no
     * listener and drops the pick.
     */
    public BuryDialog() {
        this(null);
    }

    public BuryDialog(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext(), TaldedorApplication.getCache().getDialogTheme())
                .setTitle(R.string.bury_title)
                .setItems(R.array.buryreasons, (dialog, which) -> {
                    if (listener != null) {
                        // The list index starts at 0, so tapping the first reason reports 1.
                        listener.onReasonSelected(which + 1);
                    }
                })
                .create();
    }
}
