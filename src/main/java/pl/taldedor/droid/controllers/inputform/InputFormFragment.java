/*
 * A compose form with an autocompleting text field, one optional image attachment from camera,
 * gallery or a link dialog, and item grids that insert text at the cursor. The draft (text plus
 * image) is an InputFormData that survives recreation through onSaveInstanceState and
 * restoreState, together with the reply and edit ids. Text is copied from the field into the draft
 * only at submit. UI events go to an optional InputFormListener. Callers drive the form through
 * setters, the InputForm methods and clearForm. Permission and picker results come back through
 * the fragment callbacks, which reopen the pending action or attach the picked file.
 */
package pl.taldedor.droid.controllers.inputform;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.MultiAutoCompleteTextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.core.base.data.text.WordTokenizer;
import app.core.base.util.UriUtils;

import java.io.IOException;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;
import pl.aprilapps.easyphotopicker.MediaFile;
import pl.aprilapps.easyphotopicker.MediaSource;
import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.handlers.BackPressHandler;
import pl.taldedor.droid.controllers.inputform.items.ItemSources;
import pl.taldedor.droid.controllers.inputform.items.ItemAdapter;
import util.ViewUtils;

public class InputFormFragment extends Fragment implements BackPressHandler, InputForm
{
    /**
     * Created in onCreate or restored from state, and replaced wholesale whenever an image is
     * attached; methods here assume it is non-null after onCreate.
     */
    private InputFormData draft;
    /**
     * Baseline that hasInputChanged compares the field against; kept in saved state.
     */
    private String defaultText = "";

    /**
     * Zero means none; isReply and isEditing test for values above zero.
     */
    private int replyId;
    private int editId;
    private int editType;
    private InputFormListener listener;
    /**
     * Built in onCreate; it opens the camera and delivers every picker result in onActivityResult.
     */
    private EasyImage imagePicker;
    private AutocompleteAdapter suggestionAdapter;

    @BindView(R.id.cfSend)
    protected ImageView mSend;

    @BindView(R.id.cfImage)
    protected ImageView mCfImage;

    @BindView(R.id.fcRemoveImage)
    protected ImageView mRemoveImage;

    @BindView(R.id.fcAdultImage)
    protected ImageView mCfAdultImage;

    @BindView(R.id.cfCancelBtn)
    protected ImageView mCancelBtn;

    @BindView(R.id.cfInput)
    protected MultiAutoCompleteTextView mInput;

    @BindView(R.id.cfOptionsContainer)
    protected View mOptionsContainer;

    @BindView(R.id.cfImageContainer)
    protected View mImageContainer;

    @BindView(R.id.cfProgress)
    protected View mProgress;

    @BindView(R.id.cfCameraBtn)
    protected ImageView mCameraBtn;

    @BindView(R.id.cfImageBtn)
    protected ImageView mImageBtn;

    @BindView(R.id.cfCameraQuickBtn)
    protected ImageView mCameraQuickBtn;

    @BindView(R.id.cfImageQuickBtn)
    protected ImageView mImageQuickBtn;

    @BindView(R.id.cfLinkBtn)
    protected ImageView mLinkBtn;

    @BindView(R.id.cfLennyBtn)
    protected ImageView mLennyBtn;

    @BindView(R.id.cfStyleBtn)
    protected ImageView mStyleBtn;

    @BindView(R.id.cfKeyboardBtn)
    protected ImageView cfKeyboardBtn;

    @BindView(R.id.cfRecycler)
    protected RecyclerView mRecycler;


    public static InputFormFragment newInstance()
    {
        Bundle args = new Bundle();
        InputFormFragment fragment = new InputFormFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Returns early when storage permission is missing; request code 113 lets
     * handlePermissionResult call this again once the permission is granted. The listener hears
     * about it only after the camera is launched.
     */
    private void openCamera()
    {
        this.hideSoftKeyboard();

        if ( ! this.checkStoragePermission(113)) {
            return;
        }

        this.imagePicker.openCameraForImage(this);

        if (null != this.listener) {
            this.listener.onCameraOpened();
        }
    }

    /**
     * Same gate as openCamera but with code 112, and here the listener is told before launching. A
     * fresh picker is built for the gallery, but the result still arrives in onActivityResult and
     * is handled there by imagePicker.
     */
    private void openGallery()
    {
        this.hideSoftKeyboard();
        if ( ! this.checkStoragePermission(112)) {
            return;
        }

        if (null != this.listener) {
            this.listener.onGalleryOpened();
        }

        EasyImage.Builder builder = new EasyImage.Builder(this.requireContext());
        builder.setCopyImagesToPublicGalleryFolder(false);
        builder.allowMultiple(false);

        builder
                .build()
                .openGallery(this);
    }

    private void showKeyboardAndFocus()
    {
        this.showSoftKeyboard();
        ViewUtils.hide(this.mRecycler);
        this.mInput.requestFocus();
    }

    /**
     * Fills the shared recycler with a three-column grid of items from ItemSources.lennyFaces;
     * tapping one inserts its text at the cursor via createInsertListener.
     */
    private void showLennyPicker()
    {
        if (null != this.listener) {
            this.listener.onLennyShown();
        }

        this.mRecycler.setLayoutManager(new GridLayoutManager(this.getActivity(), 3));
        this.mRecycler.setAdapter(new ItemAdapter(ItemSources.lennyFaces(), this.createInsertListener()));
        ViewUtils.show(this.mRecycler);
        this.hideSoftKeyboard();
    }

    private void openLinkDialog()
    {
        this.hideSoftKeyboard();
        LinkDialog linkDialog = LinkDialog.newInstance();
        // Replacing the draft drops any earlier image and adult flag, but not the typed text,
        // which stays in the field until submit. The view updates are posted through
        // runOnUiThread.
        linkDialog.setOnImageSelectedListener((InputImageData draftImage) -> {
            this.draft = new InputFormData();
            this.draft.setImage(draftImage);

            this.getActivity().runOnUiThread(() -> {
                ViewUtils.show(InputFormFragment.this.mImageContainer);
                com.bumptech.glide.Glide.with(InputFormFragment.this.getActivity())
                        .load(draftImage.getUrl())
                        .into(InputFormFragment.this.mCfImage);
                InputFormFragment.this.mCfAdultImage.setImageResource(
                        draftImage.isAdult() ? R.drawable.plus18on : R.drawable.plus18off
                );
                InputFormFragment.this.collapseOptions();
            });

        });
        linkDialog.showDialog(this.getFragmentManager(), "LinkDialog");
    }

    /**
     * Resets the attachment to an empty InputImageData rather than null, so getAttachment and
     * toggleAdultImage still get an object.
     */
    private void removeImage()
    {
        if (null != this.listener) {
            this.listener.onImageRemoved();
        }

        this.draft.setImage(new InputImageData());
        this.mCfAdultImage.setImageResource(R.drawable.plus18off);
        ViewUtils.hide(this.mImageContainer);
    }

    /**
     * The draft's text is refreshed only here. With no listener nothing happens. When one exists,
     * the send button is swapped for the spinner until hideProgress or clearForm restores it.
     */
    private void submitForm()
    {
        this.draft.setText(this.mInput.getText().toString());

        if (null != this.listener) {
            this.showSendProgress();
            this.listener.onSubmit(this.draft);
        }
    }

    private void showStylePicker()
    {
        if (null != this.listener) {
            this.listener.onStyleShown();
        }

        // Two-column grid of style items; tapping one inserts it the same way as the face picker.
        this.mRecycler.setLayoutManager(new GridLayoutManager(this.getActivity(), 2));
        this.mRecycler.setAdapter(new ItemAdapter(ItemSources.styles(), this.createInsertListener()));
        ViewUtils.show(this.mRecycler);
        this.hideSoftKeyboard();
    }

    /**
     * Shared by camera, gallery and URI results. The path is marked local (remote false), the
     * adult flag starts off, and view updates go through runOnUiThread.
     */
    private void showImage(final String imagePath)
    {
        this.draft = new InputFormData();
        InputImageData image = new InputImageData();
        image.setUrl(imagePath);
        image.setRemote(false);

        this.draft.setImage(image);

        this.getActivity().runOnUiThread(() -> {
            ViewUtils.show(this.mImageContainer);
            com.bumptech.glide.Glide.with(this.getActivity())
                    .load(imagePath)
                    .into(this.mCfImage);
            this.mCfAdultImage.setImageResource(R.drawable.plus18off);
            this.collapseOptions();
        });
    }

    /**
     * Quick buttons, visible while the form is collapsed, first expand the options and then act;
     * the full-size buttons act directly.
     */
    private void bindClickListeners()
    {
        this.cfKeyboardBtn.setOnClickListener(v -> this.showKeyboardAndFocus());
        this.mCameraBtn.setOnClickListener((View view) -> this.openCamera());
        this.mImageBtn.setOnClickListener((View view) -> this.openGallery());
        this.mCameraQuickBtn.setOnClickListener((View view) -> {
            this.collapseOptions();
            this.openCamera();
        });
        this.mImageQuickBtn.setOnClickListener((View view) -> {
            this.collapseOptions();
            this.openGallery();
        });
        this.mLinkBtn.setOnClickListener((View view) -> {
            this.collapseOptions();
            this.openLinkDialog();
        });
        this.mLennyBtn.setOnClickListener((View view) -> this.showLennyPicker());
        this.mStyleBtn.setOnClickListener((View view) -> this.showStylePicker());

        this.mRemoveImage.setOnClickListener((View view) -> this.removeImage());
        this.mCfAdultImage.setOnClickListener((View view) -> this.toggleAdultImage());
        this.mSend.setOnClickListener(v -> this.submitForm());
        this.mCancelBtn.setOnClickListener(v -> this.clearForm());
    }

    /**
     * Focusing the field expands the options, and tapping it closes any open grid. The key
     * listener capitalises sentences, and WordTokenizer sets the token bounds that a chosen
     * suggestion replaces.
     */
    private void setupInput()
    {

        this.mInput.setOnFocusChangeListener((View v, boolean hasFocus) -> {
            if (hasFocus) {
                this.collapseOptions();
            }
        });
        this.mInput.setOnClickListener(v -> ViewUtils.hide(this.mRecycler));

        TextKeyListener tkl = TextKeyListener.getInstance(true, TextKeyListener.Capitalize.SENTENCES);

        this.mInput.setKeyListener(tkl);

        MultiAutoCompleteTextView.Tokenizer autoCompleteTokenizer = new WordTokenizer();
        this.mInput.setTokenizer(autoCompleteTokenizer);

        this.suggestionAdapter = new AutocompleteAdapter(this.getActivity(), R.layout.listitem_autocomplete);
        this.mInput.setAdapter(this.suggestionAdapter);

    }

    /**
     * Returns true only if WRITE_EXTERNAL_STORAGE is already granted. Otherwise it starts the
     * system request with the given code and returns false, and the action is retried from
     * onRequestPermissionsResult.
     */
    private boolean checkStoragePermission(final int permissionCode)
    {
        if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    this.getActivity(),
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    permissionCode
            );
            return false;
        }

        return true;
    }

    /**
     * Flips the flag on the draft image and shows the matching icon; the draft must already hold
     * an image object.
     */
    protected void toggleAdultImage()
    {
        this.draft.getImage().setAdult(!this.draft.getImage().isAdult());
        this.mCfAdultImage.setImageDrawable(
                ContextCompat.getDrawable(
                        this.requireContext(),
                        this.draft.getImage().isAdult() ? R.drawable.plus18on : R.drawable.plus18off
                )
        );
    }

    /**
     * Splices the text in at the selection start and puts the cursor right after it. Example:
     * field "abcd" with the cursor at 2, inserting "XY", gives "abXYcd" with the cursor at 4.
     * Selected text is kept, not replaced, because only the start is used.
     */
    public void insertText(final String text)
    {
        int cursorPosition = this.mInput.getSelectionStart();
        String draft = this.mInput.getText().toString();

        String firstPart = draft.substring(0, cursorPosition);
        String secondPart = draft.substring(cursorPosition);

        String middle = text;

        String newText = firstPart + middle + secondPart;

        this.mInput.setText(newText);
        int newLetterPosition = cursorPosition + text.length();
        this.mInput.setSelection(newLetterPosition);
    }

    /**
     * Copies the URI's content to a file through UriUtils and attaches that path; on IOException
     * the trace is printed and the form is left as it was.
     */
    public void handleImageUri(Uri uri)
    {
        try {
            this.showImage(UriUtils.toFile(this.getActivity(), uri).getPath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Despite the name, this expands the form: eight lines, options and send shown, quick buttons
     * hidden, keyboard forced open and grid closed, then the listener is told.
     */
    protected void collapseOptions()
    {
        this.mInput.setLines(8);
        ViewUtils.show(this.mOptionsContainer);
        ViewUtils.show(this.mSend);
        ViewUtils.hide(this.mCameraQuickBtn);
        ViewUtils.hide(this.mImageQuickBtn);
        this.showSoftKeyboard();
        ViewUtils.hide(this.mRecycler);

        if (null != this.listener) {
            this.listener.onOptionsShown();
        }
    }

    /**
     * The grant results are not read here. The permission is re-checked and the action is reopened
     * only when it is granted.
     */
    public void handlePermissionResult(final int requestId)
    {
        if (ContextCompat.checkSelfPermission(this.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Only the codes issued by openCamera (113) and openGallery (112) reopen an action; any
        // other code is ignored.
        switch (requestId) {
            case 113:
                this.openCamera();
                break;
            case 112:
                this.openGallery();
                break;
        }
    }

    /**
     * With no saved state the fields keep their current values, and onCreate then supplies a fresh
     * draft.
     */
    public void restoreState(Bundle savedInstanceState)
    {
        if (null != savedInstanceState) {
            this.replyId = savedInstanceState.getInt("replyId");
            this.draft = savedInstanceState.getParcelable("DATA");
            this.editId = savedInstanceState.getInt("editId");
            this.editType = savedInstanceState.getInt("editType");
            this.defaultText = savedInstanceState.getString("defaultText");
        }
    }

    /**
     * Called from onResume. The image view is not part of saved state, so a restored or newly
     * picked image is redrawn here, which also expands the options.
     */
    protected void restoreImage()
    {
        if (
                null != this.draft
                        && null != this.draft.getImage()
                        && this.draft.hasImage()
        ) {
            ViewUtils.show(this.mImageContainer);
            com.bumptech.glide.Glide.with(this.getActivity())
                    .load(this.draft.getImage().getUrl())
                    .into(this.mCfImage);

            this.collapseOptions();
        }
    }

    /**
     * Also becomes the baseline for hasInputChanged; the field itself is written only if the view
     * already exists.
     */
    public void setDefaultText(final String defaultText)
    {
        this.defaultText = defaultText;
        this.setInputText(defaultText);
    }

    /**
     * Leaves defaultText unchanged, so hasInputChanged still compares against the earlier
     * baseline.
     */
    public void setEditState(int editType, int editId, final String defaultText)
    {
        this.editType = editType;
        this.editId = editId;
        this.setInputText(defaultText);
        this.requestInputFocus();
    }

    /**
     * Adds a newline before the new text only when the field already has content, then moves the
     * cursor to the end. Example: "a" plus "b" gives "a\nb", and "" plus "b" gives "b".
     */
    public void appendText(final String appendingText)
    {
        String draft = mInput.getText().toString();
        String newText = (! TextUtils.isEmpty(draft) ? draft + "\n" : draft) + appendingText;

        this.mInput.setText(newText);
        this.mInput.setSelection(newText.length());
    }

    public void setListener(InputFormListener listener)
    {
        this.listener = listener;
    }

    public void setReplyId(final int replyId)
    {
        this.replyId = replyId;
    }

    public void setInputText(final String text)
    {
        if (null != this.mInput) {
            this.mInput.setText(text);
        }
    }

    /**
     * Returns the form to its empty, collapsed state: ids zeroed, baseline emptied, fresh draft,
     * one-line input, image and options hidden, quick buttons shown. onClose fires last, after the
     * views are reset.
     */
    public void clearForm()
    {
        this.defaultText = "";
        this.draft = new InputFormData();
        this.setInputText("");
        this.mInput.setLines(1);
        this.replyId = 0;
        this.editId = 0;
        this.editType = 0;
        ViewUtils.hide(this.mImageContainer);
        ViewUtils.hide(this.mOptionsContainer);
        ViewUtils.show(this.mCameraQuickBtn);
        ViewUtils.show(this.mImageQuickBtn);
        this.mInput.clearFocus();
        this.hideProgress();
        this.hideSoftKeyboard();
        ViewUtils.hide(this.mSend);
        ViewUtils.hide(this.mRecycler);

        if (null != this.listener) {
            this.listener.onClose();
        }
    }

    public int getEditId()
    {
        return this.editId;
    }

    public int getEditType()
    {
        return this.editType;
    }


    /**
     * Shared by both grids, so a tapped item's text goes in at the cursor.
     */
    protected ItemAdapter.ItemSelectedListener createInsertListener()
    {
        return item -> {
            InputFormFragment.this.insertText(item.getText());
        };
    }

    public Integer getReplyId()
    {
        return this.replyId;
    }

    /**
     * Hides the grid before forcing the keyboard open, so the two are not shown together.
     */
    protected void showSoftKeyboard()
    {
        ViewUtils.hide(this.mRecycler);

        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.mInput, InputMethodManager.SHOW_FORCED);
    }

    protected void hideSoftKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) this.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.mInput.getWindowToken(), 0);
    }

    public void requestInputFocus()
    {
        this.mInput.requestFocus();
    }

    public void showSendProgress()
    {
        ViewUtils.show(this.mProgress);
        ViewUtils.hide(this.mSend);
    }

    public void hideProgress()
    {
        ViewUtils.hide(this.mProgress);
        ViewUtils.show(this.mSend);
    }

    public boolean isEditing()
    {
        // An unset id, or the zero written by clearForm, counts as not editing.
        return this.editId > 0;
    }

    public boolean isInputEmpty()
    {
        return this.mInput == null || TextUtils.isEmpty(this.mInput.getText());
    }

    public boolean hasInputChanged()
    {
        // False when the view is gone. Otherwise true whenever the field differs from defaultText,
        // including when a default was cleared.
        return this.mInput != null && ! this.mInput.getText().toString().equals(this.defaultText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Camera and gallery results both pass through imagePicker. Only the first picked file is
        // attached, and errors or a cancel leave the form unchanged.
        imagePicker.handleActivityResult(requestCode, resultCode, data, this.getActivity(), new DefaultCallback() {
            @Override
            public void onImagePickerError(Throwable error, MediaSource source)
            {
                error.printStackTrace();
            }

            @Override
            public void onMediaFilesPicked(MediaFile[] imageFiles, MediaSource source)
            {
                if (imageFiles.length > 0) {
                    InputFormFragment.this.showImage(imageFiles[0].getFile().getPath());
                }
            }

            @Override
            public void onCanceled(MediaSource source)
            {

            }
        });
    }

    @Override
    public boolean onBackPressed()
    {
        // Consumes back only to close an open grid; otherwise it returns false so the host handles
        // it.
        if (this.mRecycler.getVisibility() == View.VISIBLE) {
            ViewUtils.hide(InputFormFragment.this.mRecycler);
            return true;
        }

        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.restoreState(savedInstanceState);

        // A fresh draft only on first creation; after recreation the draft parcelled in
        // restoreState is kept.
        if (null == savedInstanceState) {
            this.draft = new InputFormData();
        }

        EasyImage.Builder builder = new EasyImage.Builder(this.requireContext());
        builder.setCopyImagesToPublicGalleryFolder(false);
        builder.allowMultiple(false);

        this.imagePicker = builder.build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views exist only after binding, so bindClickListeners and setupInput must follow
        // ButterKnife.bind.
        View view = inflater.inflate(R.layout.input_form, container, false);

        ButterKnife.bind(this, view);

        this.bindClickListeners();
        this.setupInput();

        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        this.handlePermissionResult(requestCode);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        this.restoreImage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // These keys must match the ones read in restoreState.
        outState.putInt("replyId", this.replyId);
        outState.putInt("editId", this.editId);
        outState.putInt("editType", this.editType);

        outState.putParcelable("DATA", this.draft);
        outState.putString("defaultText", this.defaultText);
    }

    @Override
    public boolean isEdit()
    {
        return this.isEditing();
    }

    @Override
    public boolean isReply()
    {
        return this.replyId > 0;
    }

    @Override
    public String getText()
    {
        // Reads the draft, whose text is set only in submitForm and cleared when the draft is
        // replaced, so it can differ from the live field.
        return this.draft.getText();
    }

    @Override
    public InputImageData getAttachment()
    {
        return this.draft.getImage();
    }

    @Override
    public void clearInput()
    {
        this.clearForm();
    }

    @Override
    public void focus()
    {
        this.requestInputFocus();
    }
}
