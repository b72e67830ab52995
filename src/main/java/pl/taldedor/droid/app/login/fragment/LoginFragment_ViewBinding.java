/*
 * Binds LoginFragment's six view fields from the inflated layout and sends clicks on the register
 * view to registerNewUserClick; unbind undoes both. The register view is kept in a field only so
 * unbind can remove its listener.
 */
package pl.taldedor.droid.app.login.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import pl.taldedor.droid.R;

public class LoginFragment_ViewBinding implements Unbinder {
    private LoginFragment target;
    private View registerButton;


    public LoginFragment_ViewBinding(final LoginFragment fragment, View source) {
        this.target = fragment;
        fragment.mLoginInput = Utils.findRequiredViewAsType(source, R.id.inputLogin, "field 'mLoginInput'", EditText.class);
        fragment.mPasswordInput = Utils.findRequiredViewAsType(source, R.id.inputPassword, "field 'mPasswordInput'", EditText.class);
        fragment.mSubmitBtn = Utils.findRequiredView(source, R.id.submit, "field 'mSubmitBtn'");
        fragment.recoverPassBtn = Utils.findRequiredView(source, R.id.recoverPassBtn, "field 'recoverPassBtn'");
        fragment.mLoginWapper = Utils.findRequiredViewAsType(source, R.id.wrapperLogin, "field 'mLoginWapper'", TextInputLayout.class);
        fragment.fblogin = Utils.findRequiredView(source, R.id.fblogin, "field 'fblogin'");
        // The description names a method rather than a field, because this view is looked up only
        // to attach the click handler and is never assigned to the fragment.
        View registerButton = Utils.findRequiredView(source, R.id.register, "method 'registerNewUserClick'");
        this.registerButton = registerButton;
        // DebouncingOnClickListener drops a click that comes right after another, so a quick
        // double tap calls registerNewUserClick only once.
        registerButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override // butterknife.internal.DebouncingOnClickListener
            public void doClick(View v) {
                fragment.registerNewUserClick();
            }
        });
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        LoginFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mLoginInput = null;
        target.mPasswordInput = null;
        target.mSubmitBtn = null;
        target.recoverPassBtn = null;
        target.mLoginWapper = null;
        target.fblogin = null;
        // The listener is removed before the reference is dropped, so the view no longer reaches
        // the fragment through the anonymous listener.
        this.registerButton.setOnClickListener(null);
        this.registerButton = null;
    }
}
