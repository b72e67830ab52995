/*
 * Fills the five view fields of a LoginFragment from an inflated view tree and clears them again.
 * ButterKnife.bind in LoginFragment.onCreateView reaches bind, which looks up each id in source
 * and stores the view in the matching field. unbind sets the same five fields back to null.
 */
package pl.taldedor.droid.fragments;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import pl.taldedor.droid.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent from source; the quoted field name goes
        // into its error message.
        view = finder.findRequiredView(source, R.id.inputLogin, "field 'mLoginInput'");
        // castView converts the found View to the field's declared type, here EditText.
        target.mLoginInput = finder.castView(view, R.id.inputLogin, "field 'mLoginInput'");
        view = finder.findRequiredView(source, R.id.inputPassword, "field 'mPasswordInput'");
        target.mPasswordInput = finder.castView(view, R.id.inputPassword, "field 'mPasswordInput'");
        view = finder.findRequiredView(source, R.id.submit, "field 'mSubmitBtn'");
        // No cast is needed because mSubmitBtn is declared as a plain View.
        target.mSubmitBtn = view;
        view = finder.findRequiredView(source, R.id.wrapperLogin, "field 'mLoginWapper'");
        target.mLoginWapper = finder.castView(view, R.id.wrapperLogin, "field 'mLoginWapper'");
        view = finder.findRequiredView(source, R.id.fblogin, "field 'fblogin'");
        target.fblogin = view;
    }

    /**
     * Nulling the fields stops the fragment from holding views after they are released. Any field
     * added to bind must also be cleared here.
     */
    @Override public void unbind(T target) {
        target.mLoginInput = null;
        target.mPasswordInput = null;
        target.mSubmitBtn = null;
        target.mLoginWapper = null;
        target.fblogin = null;
    }
}
