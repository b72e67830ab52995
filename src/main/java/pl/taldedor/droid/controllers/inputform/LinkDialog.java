/*
 * Dialog asking for the web address of an image. It builds an AlertDialog around a single
 * EditText, using the dialog theme from the application cache. OK wraps the typed text in an
 * InputImageData marked remote and hands it to the listener. Cancel does nothing.
 */
package pl.taldedor.droid.controllers.inputform;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import pl.taldedor.droid.R;
import pl.taldedor.droid.application.TaldedorApplication;

/**
 * Asks for the address of an image on the web, to attach it to what is being written.
 */
public class LinkDialog extends DialogFragment {
    public interface OnImageSelectedListener {
        void onImageSelected(InputImageData image);
    }

    /**
     * Held only in this instance, not in saved state. OK calls it directly, so it must be set
     * through setOnImageSelectedListener before the dialog is shown.
     */
    private OnImageSelectedListener listener;

    public static LinkDialog newInstance() {
        return new LinkDialog();
    }

    public void setOnImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager fragmentManager, String tag) {
        show(fragmentManager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText url = new EditText(requireContext());
        url.setHint(R.string.link_dialog_hint);
        return new AlertDialog.Builder(requireContext(), TaldedorApplication.getCache().getDialogTheme())
                .setTitle(R.string.link_dialog_title)
                .setView(url)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // The text goes in as typed, with no check, so an empty field still yields an
                    // image.
                    InputImageData image = new InputImageData();
                    image.setUrl(url.getText().toString());
                    image.setRemote(true);
                    listener.onImageSelected(image);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
