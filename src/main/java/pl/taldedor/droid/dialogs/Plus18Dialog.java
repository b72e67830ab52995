/*
 * Warns about adult content and reports the answer to a listener set after create. The positive
 * button, leave, calls onConfirm, and the negative one, stay, calls onCancel.
 */
package pl.taldedor.droid.dialogs;

import android.app.Dialog;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import pl.taldedor.droid.R;
import pl.taldedor.droid.application.TaldedorApplication;

/**
 * Warns that the content is for adults only, with the answers "leave" (confirm) and "stay"
 * (cancel).
 */
public class Plus18Dialog extends DialogFragment {
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    /**
     * Not saved with the fragment, so after the framework recreates the dialog neither answer
     * reaches anyone.
     */
    private Listener listener;

    public static Plus18Dialog create() {
        return new Plus18Dialog();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext(), TaldedorApplication.getCache().getDialogTheme())
                .setMessage(R.string.plus18_message)
                .setPositiveButton(R.string.plus18_leave, (dialog, which) -> {
                    if (listener != null) {
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(R.string.plus18_stay, (dialog, which) -> {
                    // Only the stay button calls onCancel; closing the dialog with back or an
                    // outside tap calls no listener method.
                    if (listener != null) {
                        listener.onCancel();
                    }
                })
                .create();
    }
}
