/*
 * Connects AddLinkFragment's annotated view fields to views in its inflated layout, wires the
 * submit click to onSubmitClick, and undoes both on unbind. The constructor looks up each view by
 * id from source and fails if one is missing or has the wrong type. The submit view is kept
 * separately so unbind can detach its listener. unbind may be called once per binding; a second
 * call throws.
 */
package pl.taldedor.droid.fragments;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import pl.taldedor.droid.R;

public class AddLinkFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as already released.
   */
  private AddLinkFragment target;

  /**
   * Kept so unbind can remove the click listener after the fragment's submitBtn field has been set
   * to null.
   */
  private View submitView;

  public AddLinkFragment_ViewBinding(final AddLinkFragment fragment, View source) {
    target = fragment;

    // The description string passed with each lookup names the field in the error raised when the
    // view is missing or has another type.
    fragment.mainList = Utils.findRequiredViewAsType(source, R.id.mainList, "field 'mainList'", RecyclerView.class);
    fragment.inputUrl = Utils.findRequiredViewAsType(source, R.id.inputUrl, "field 'inputUrl'", EditText.class);
    fragment.inputDescription = Utils.findRequiredViewAsType(source, R.id.inputDescription, "field 'inputDescription'", EditText.class);
    fragment.inputTitle = Utils.findRequiredViewAsType(source, R.id.inputTitle, "field 'inputTitle'", EditText.class);
    fragment.inputTags = Utils.findRequiredViewAsType(source, R.id.inputTags, "field 'inputTags'", MultiAutoCompleteTextView.class);
    fragment.inputUrlWrapper = Utils.findRequiredViewAsType(source, R.id.wrapperUrl, "field 'inputUrlWrapper'", TextInputLayout.class);
    fragment.inputDescriptionWrapper = Utils.findRequiredViewAsType(source, R.id.wrapperDescription, "field 'inputDescriptionWrapper'", TextInputLayout.class);
    fragment.inputTitleWrapper = Utils.findRequiredViewAsType(source, R.id.wrapperTitle, "field 'inputTitleWrapper'", TextInputLayout.class);
    fragment.inputTagsWrapper = Utils.findRequiredViewAsType(source, R.id.wrapperTags, "field 'inputTagsWrapper'", TextInputLayout.class);
    fragment.linkDetailsContainer = Utils.findRequiredView(source, R.id.linkDetailsContainer, "field 'linkDetailsContainer'");
    fragment.progressBar = Utils.findRequiredView(source, R.id.dot_progress_bar, "field 'progressBar'");
    fragment.submitBtn = Utils.findRequiredView(source, R.id.submit, "field 'submitBtn' and method 'onSubmitClick'");
    submitView = fragment.submitBtn;
    // Clicks go through ButterKnife's debouncing listener, which drops rapid repeat clicks before
    // they reach onSubmitClick.
    submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onSubmitClick(clicked);
      }
    });
    fragment.photosContainer = Utils.findRequiredView(source, R.id.inputPhotos, "field 'photosContainer'");
    fragment.photosList = Utils.findRequiredViewAsType(source, R.id.photos_list, "field 'photosList'", LinearLayout.class);
    fragment.inputPhotosPlaceholder = Utils.findRequiredView(source, R.id.inputPhotosPlaceholder, "field 'inputPhotosPlaceholder'");
    fragment.adultLinkCheckbox = Utils.findRequiredViewAsType(source, R.id.adult_link_checkbox, "field 'adultLinkCheckbox'", CheckBox.class);
  }

  @Override
  public void unbind() {
    AddLinkFragment fragment = target;
    // Clearing target first turns a second unbind into an IllegalStateException instead of a
    // repeated cleanup.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Setting every bound field to null drops the fragment's references to the old view hierarchy.
    fragment.mainList = null;
    fragment.inputUrl = null;
    fragment.inputDescription = null;
    fragment.inputTitle = null;
    fragment.inputTags = null;
    fragment.inputUrlWrapper = null;
    fragment.inputDescriptionWrapper = null;
    fragment.inputTitleWrapper = null;
    fragment.inputTagsWrapper = null;
    fragment.linkDetailsContainer = null;
    fragment.progressBar = null;
    fragment.submitBtn = null;
    fragment.photosContainer = null;
    fragment.photosList = null;
    fragment.inputPhotosPlaceholder = null;
    fragment.adultLinkCheckbox = null;

    // Removing the listener stops the view from holding the fragment through the click callback.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
