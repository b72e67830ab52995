/*
 * Finds AuthFragment's four bound views in the inflated layout, assigns them to its fields, and
 * sets them back to null on unbind. AuthFragment.onCreateView creates it through ButterKnife.bind.
 */
package pl.taldedor.droid.app.login.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import pl.taldedor.droid.R;

public class AuthFragment_ViewBinding implements Unbinder {
    private AuthFragment target;

    public AuthFragment_ViewBinding(AuthFragment target, View source) {
        this.target = target;
        // The findRequired lookups throw an exception naming the field when an id is absent from
        // the layout, so fragment_auth must keep all four ids.
        target.codeInput = Utils.findRequiredViewAsType(source, R.id.inputCode, "field 'codeInput'", EditText.class);
        target.mSubmitBtn = Utils.findRequiredView(source, R.id.submit, "field 'mSubmitBtn'");
        target.logoutBtn = Utils.findRequiredView(source, R.id.logout, "field 'logoutBtn'");
        target.codeWrapper = Utils.findRequiredViewAsType(source, R.id.wrapperCode, "field 'codeWrapper'", TextInputLayout.class);
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        AuthFragment target = this.target;
        // target is cleared on the first unbind, so a second call ends up here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.codeInput = null;
        target.mSubmitBtn = null;
        target.logoutBtn = null;
        target.codeWrapper = null;
    }
}
