/*
 * Binds ProfileEditFragment's annotated fields to views in a layout and clears them again. The
 * constructor looks up each id in the source view and assigns the result to the matching fragment
 * field, failing when a required view is missing or has the wrong type. unbind nulls the same
 * fields and the stored fragment reference. unbind works once per binding; a second call throws.
 */
package pl.taldedor.droid.app.profile.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import pl.taldedor.droid.R;

public class ProfileEditFragment_ViewBinding implements Unbinder {
	/**
	 * Set in the constructor and nulled by unbind; a null value marks the binding as already
	 * cleared.
	 */
	private ProfileEditFragment fragment;

	public ProfileEditFragment_ViewBinding(ProfileEditFragment fragment, View source) {
		this.fragment = fragment;
		// The quoted names are used in the error raised when a view cannot be found or cast.
		fragment.inputWww = Utils.findRequiredViewAsType(source, R.id.inputWWW, "field 'inputWww'", EditText.class);
		fragment.inputName = Utils.findRequiredViewAsType(source, R.id.inputName, "field 'inputName'", EditText.class);
		fragment.inputEmail = Utils.findRequiredViewAsType(source, R.id.inputEmail, "field 'inputEmail'", EditText.class);
		fragment.inputCity = Utils.findRequiredViewAsType(source, R.id.inputCity, "field 'inputCity'", EditText.class);
		fragment.inputAbout = Utils.findRequiredViewAsType(source, R.id.inputAbout, "field 'inputAbout'", EditText.class);
		fragment.inputFacebook = Utils.findRequiredViewAsType(source, R.id.inputFacebook, "field 'inputFacebook'", EditText.class);
		fragment.inputTwitter = Utils.findRequiredViewAsType(source, R.id.inputTwitter, "field 'inputTwitter'", EditText.class);
		fragment.inputInstagram = Utils.findRequiredViewAsType(source, R.id.inputInstagram, "field 'inputInstagram'", EditText.class);
		fragment.wrapperWww = Utils.findRequiredViewAsType(source, R.id.wrapperWWW, "field 'wrapperWww'", TextInputLayout.class);
		fragment.wrapperName = Utils.findRequiredViewAsType(source, R.id.wrapperName, "field 'wrapperName'", TextInputLayout.class);
		fragment.wrapperEmail = Utils.findRequiredViewAsType(source, R.id.wrapperEmail, "field 'wrapperEmail'", TextInputLayout.class);
		fragment.wrapperCity = Utils.findRequiredViewAsType(source, R.id.wrapperCity, "field 'wrapperCity'", TextInputLayout.class);
		fragment.wrapperAbout = Utils.findRequiredViewAsType(source, R.id.wrapperAbout, "field 'wrapperAbout'", TextInputLayout.class);
		fragment.wrapperFacebook = Utils.findRequiredViewAsType(source, R.id.wrapperFacebook, "field 'wrapperFacebook'", TextInputLayout.class);
		fragment.wrapperTwitter = Utils.findRequiredViewAsType(source, R.id.wrapperTwitter, "field 'wrapperTwitter'", TextInputLayout.class);
		fragment.wrapperInstagram = Utils.findRequiredViewAsType(source, R.id.wrapperInstagram, "field 'wrapperInstagram'", TextInputLayout.class);
		// submit is looked up as a plain View, so any view type with this id is accepted.
		fragment.submit = Utils.findRequiredView(source, R.id.submit, "field 'submit'");
	}

	@Override
	public void unbind() {
		ProfileEditFragment fragment = this.fragment;
		if (fragment == null) {
			throw new IllegalStateException("Bindings already cleared.");
		}
		// Cleared before the fields, so a repeat call fails at the check above.
		this.fragment = null;

		// Nulling every field drops the fragment's references to the views, so the view hierarchy
		// is no longer held through them.
		fragment.inputWww = null;
		fragment.inputName = null;
		fragment.inputEmail = null;
		fragment.inputCity = null;
		fragment.inputAbout = null;
		fragment.inputFacebook = null;
		fragment.inputTwitter = null;
		fragment.inputInstagram = null;
		fragment.wrapperWww = null;
		fragment.wrapperName = null;
		fragment.wrapperEmail = null;
		fragment.wrapperCity = null;
		fragment.wrapperAbout = null;
		fragment.wrapperFacebook = null;
		fragment.wrapperTwitter = null;
		fragment.wrapperInstagram = null;
		fragment.submit = null;
	}
}
