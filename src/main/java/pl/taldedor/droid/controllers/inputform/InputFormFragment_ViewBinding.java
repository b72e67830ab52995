/*
 * Connects the fragment's view fields to an inflated layout. The constructor looks each view up by
 * id in the given root, fails if one is missing or of the wrong type, and assigns it straight into
 * the fragment's protected fields. unbind drops the target and nulls every field so the fragment
 * no longer holds views; a second call throws. It must be created after inflation, which
 * ButterKnife.bind in onCreateView does.
 */
package pl.taldedor.droid.controllers.inputform;

import android.view.View;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;

public class InputFormFragment_ViewBinding implements Unbinder {
  private InputFormFragment target;

  /**
   * Direct field assignment works because the fragment's fields are protected and this class
   * shares its package. Each description string names the field in the error raised when its
   * lookup fails.
   */
  public InputFormFragment_ViewBinding(InputFormFragment target, View source) {
    this.target = target;

    target.mCameraBtn = Utils.findRequiredViewAsType(source, R.id.cfCameraBtn, "field 'mCameraBtn'", ImageView.class);
    target.mImageBtn = Utils.findRequiredViewAsType(source, R.id.cfImageBtn, "field 'mImageBtn'", ImageView.class);
    target.mCameraQuickBtn = Utils.findRequiredViewAsType(source, R.id.cfCameraQuickBtn, "field 'mCameraQuickBtn'", ImageView.class);
    target.mImageQuickBtn = Utils.findRequiredViewAsType(source, R.id.cfImageQuickBtn, "field 'mImageQuickBtn'", ImageView.class);
    target.mLinkBtn = Utils.findRequiredViewAsType(source, R.id.cfLinkBtn, "field 'mLinkBtn'", ImageView.class);
    target.mLennyBtn = Utils.findRequiredViewAsType(source, R.id.cfLennyBtn, "field 'mLennyBtn'", ImageView.class);
    target.mStyleBtn = Utils.findRequiredViewAsType(source, R.id.cfStyleBtn, "field 'mStyleBtn'", ImageView.class);
    target.cfKeyboardBtn = Utils.findRequiredViewAsType(source, R.id.cfKeyboardBtn, "field 'cfKeyboardBtn'", ImageView.class);
    target.mCfImage = Utils.findRequiredViewAsType(source, R.id.cfImage, "field 'mCfImage'", ImageView.class);
    target.mRemoveImage = Utils.findRequiredViewAsType(source, R.id.fcRemoveImage, "field 'mRemoveImage'", ImageView.class);
    target.mCancelBtn = Utils.findRequiredViewAsType(source, R.id.cfCancelBtn, "field 'mCancelBtn'", ImageView.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.cfSend, "field 'mSend'", ImageView.class);
    target.mInput = Utils.findRequiredViewAsType(source, R.id.cfInput, "field 'mInput'", MultiAutoCompleteTextView.class);
    target.mOptionsContainer = Utils.findRequiredView(source, R.id.cfOptionsContainer, "field 'mOptionsContainer'");
    target.mImageContainer = Utils.findRequiredView(source, R.id.cfImageContainer, "field 'mImageContainer'");
    target.mProgress = Utils.findRequiredView(source, R.id.cfProgress, "field 'mProgress'");
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.cfRecycler, "field 'mRecycler'", RecyclerView.class);
    target.mCfAdultImage = Utils.findRequiredViewAsType(source, R.id.fcAdultImage, "field 'mCfAdultImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    InputFormFragment target = this.target;
    // target is nulled before the fields are cleared, so any later unbind call reaches this check
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here the fragment's view fields are null. Only the methods that guard mInput
    // (setInputText, isInputEmpty, hasInputChanged) stay usable until views are bound again.
    target.mCameraBtn = null;
    target.mImageBtn = null;
    target.mCameraQuickBtn = null;
    target.mImageQuickBtn = null;
    target.mLinkBtn = null;
    target.mLennyBtn = null;
    target.mStyleBtn = null;
    target.cfKeyboardBtn = null;
    target.mCfImage = null;
    target.mRemoveImage = null;
    target.mCancelBtn = null;
    target.mSend = null;
    target.mInput = null;
    target.mOptionsContainer = null;
    target.mImageContainer = null;
    target.mProgress = null;
    target.mRecycler = null;
    target.mCfAdultImage = null;
  }
}
