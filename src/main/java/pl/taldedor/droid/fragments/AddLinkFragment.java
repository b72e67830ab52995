/*
 * Runs a two-step form for adding a link. The user enters a URL, and the submit button asks
 * LinkApi for a draft; the returned draft's URL, title, description, tags, adult flag and photos
 * then fill editable fields. A second press sends the edited values with the draft key, and on
 * success opens the new link's details and finishes the host activity. formState decides which
 * request onSubmitClick makes and which layout onCreateView rebuilds, and it is saved across
 * recreation together with draft. Each request swaps the submit button for the progress view, and
 * its callbacks swap them back.
 */
package pl.taldedor.droid.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.textfield.TextInputLayout;

import lib.core.common.utils.UserMessages;
import common.app.core.utils.api.LinkApi;
import core.app.common.tools.subscribers.ApiSubscriber;
import core.app.common.tools.subscribers.RequestCallback;
import app.core.base.data.text.WordTokenizer;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;

import pl.taldedor.droid.R;
import pl.taldedor.droid.app.links.activity.LinkDetailsActivity;
import pl.taldedor.droid.controllers.inputform.AutocompleteAdapter;
import pl.taldedor.droid.data.wykopapiv2.AddlinkMeta;
import pl.taldedor.droid.data.wykopapiv2.Draft;
import pl.taldedor.droid.data.wykopapiv2.DraftResponse;
import pl.taldedor.droid.data.wykopapiv2.Error;
import pl.taldedor.droid.data.wykopapiv2.Link;
import pl.taldedor.droid.data.wykopapiv2.Photo;
import pl.taldedor.droid.data.wykopapiv2.Response;
import pl.taldedor.droid.fragments.list.adapters.BaseVotersAdapter;
import pl.taldedor.droid.fragments.list.adapters.DataLoader;
import pl.taldedor.droid.fragments.lists.links.LinkListAdapter;
import pl.taldedor.droid.fragments.lists.listeners.LinkClickListener;
import util.ViewUtils;
import pl.taldedor.droid.widgets.PhotoItemView;

import rx.schedulers.Schedulers;

public class AddLinkFragment extends Fragment {

  // 1 = entering the URL, 2 = editing the fetched draft
  private int formState;
  /**
   * Draft from the last successful prepareDraft call, or restored from saved state. Its key,
   * selectedPhoto and photos are read and written by the submit, photo-loading and photo-click
   * paths, so those paths need it to be non-null.
   */
  private Draft draft;

  @BindView(R.id.mainList)
  RecyclerView mainList;

  @BindView(R.id.inputUrl)
  EditText inputUrl;

  @BindView(R.id.inputDescription)
  EditText inputDescription;

  @BindView(R.id.inputTitle)
  EditText inputTitle;

  @BindView(R.id.inputTags)
  MultiAutoCompleteTextView inputTags;

  @BindView(R.id.wrapperUrl)
  TextInputLayout inputUrlWrapper;

  @BindView(R.id.wrapperDescription)
  TextInputLayout inputDescriptionWrapper;

  @BindView(R.id.wrapperTitle)
  TextInputLayout inputTitleWrapper;

  @BindView(R.id.wrapperTags)
  TextInputLayout inputTagsWrapper;

  @BindView(R.id.linkDetailsContainer)
  View linkDetailsContainer;

  @BindView(R.id.dot_progress_bar)
  View progressBar;

  @BindView(R.id.submit)
  View submitBtn;

  @BindView(R.id.inputPhotos)
  View photosContainer;

  @BindView(R.id.photos_list)
  LinearLayout photosList;

  @BindView(R.id.inputPhotosPlaceholder)
  View inputPhotosPlaceholder;

  @BindView(R.id.adult_link_checkbox)
  CheckBox adultLinkCheckbox;

  /**
   * Tracks the PhotoItemViews currently in photosList so one click can deselect every other entry.
   * showPhotos clears this list and photosList together to keep them matched.
   */
  ArrayList<PhotoItemView> photoViews = new ArrayList<>();

  public static AddLinkFragment newInstance() {
    return new AddLinkFragment();
  }

  /**
   * The URL goes into the arguments under "url". onViewCreated copies it into inputUrl only when
   * there is no saved state, so a restored form keeps its own text.
   */
  public static AddLinkFragment newInstanceWithUrl(String url) {
    AddLinkFragment fragment = new AddLinkFragment();
    Bundle bundle = new Bundle();
    bundle.putString("url", url);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * Wraps a single link in a one-element list so it goes through the same adapter path as the
   * duplicates list.
   */
  private void showLink(Link link) {
    ArrayList<Link> links = new ArrayList<>();
    links.add(link);
    showLinks(links);
  }

  /**
   * Each call builds a new adapter and layout manager, so a later call replaces what mainList
   * held. In requestDraft, a non-empty duplicates list therefore replaces the meta link.
   */
  private void showLinks(ArrayList<Link> links) {
    DataLoader adapter = createLinksAdapter(links);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    BaseVotersAdapter recyclerAdapter = createRecyclerAdapter(adapter, layoutManager);
    mainList.setLayoutManager(layoutManager);
    mainList.setAdapter(recyclerAdapter);
  }

  /**
   * Called with null by showPhotos for the first entry. A click deselects every tracked view,
   * selects this one and stores its key in draft.selectedPhoto, which submitLink later sends.
   */
  private void addPhotoView(Photo photo) {
    final PhotoItemView photoView = new PhotoItemView(getContext());
    photoView.setDraftPhoto(photo);
    photosList.addView(photoView);
    photoViews.add(photoView);
    photoView.setOnClickListener(v -> {
      for (PhotoItemView view : photoViews) {
        view.deselect();
      }
      photoView.select();
      draft.selectedPhoto = photoView.getKey();
    });
  }

  private BaseVotersAdapter createRecyclerAdapter(final DataLoader adapter, RecyclerView.LayoutManager layoutManager) {
    return new BaseVotersAdapter(getActivity(), layoutManager, adapter);
  }

  /**
   * Only onLinkClick reacts, opening the tapped link's details; onLinkAction does nothing.
   */
  private DataLoader createLinksAdapter(final ArrayList<Link> data) {
    return new LinkListAdapter(getActivity(), data, new LinkClickListener() {

      @Override
      public void onLinkAction(Link link, int position) {
      }

      @Override
      public void onLinkClick(Link link, int position, View v) {
        LinkDetailsActivity.start(getActivity(), link);
      }
    });
  }

  /**
   * Swaps the submit button for the progress view until hideLoading swaps them back, and dismisses
   * the keyboard through inputUrl's window token.
   */
  protected void showLoading() {
    ViewUtils.show(progressBar);
    ViewUtils.hide(submitBtn);
    hideKeyboard();
  }

  /**
   * Sends the text currently in the fields rather than the draft's stored values, together with
   * draft.key, draft.selectedPhoto and the checkbox state. The request runs on a new thread and
   * its results arrive on the main thread.
   */
  protected void submitLink() {
    showLoading();
    LinkApi.addLink(draft.key, inputUrl.getText().toString(), inputTitle.getText().toString(),
        inputDescription.getText().toString(), inputTags.getText().toString(), draft.selectedPhoto,
        adultLinkCheckbox.isChecked()).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<Response<Link>>(new RequestCallback() {

          @Override
          public void onComplete() {
            hideLoading();
          }

          @Override
          public void onFailure(Throwable e) {
            hideLoading();
          }

        }) {

          @Override
          public void onApiError(Error error) {
            // On an API error the message is shown to the user and the button is restored, so the
            // user stays on the edit step and can retry.
            UserMessages.showMessage(AddLinkFragment.this.getContext(), error.getMessagePl());
            hideLoading();
          }

          @Override
          public void onSuccess(Response<Link> itemsWrapper) {
            hideLoading();
            // Only a response carrying a link leaves the form: it opens that link's details, then
            // finishes the host activity. Without data the user stays on the edit step.
            if (itemsWrapper.data != null) {
              LinkDetailsActivity.start(AddLinkFragment.this.getContext(), itemsWrapper.data);
              AddLinkFragment.this.getActivity().finish();
            }
          }

        });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_add_link, container, false);
    ButterKnife.bind(this, v);
    // Tag input autocompletes each token separately, using the tokenizer to split the text and
    // AutocompleteAdapter for suggestions.
    inputTags.setTokenizer(new WordTokenizer());
    AutocompleteAdapter adapter = new AutocompleteAdapter(getActivity(), R.layout.listitem_autocomplete);
    inputTags.setAdapter(adapter);
    // With saved state, the step and draft are read back, so step 2 is rebuilt from the saved
    // draft without a new request. Without saved state the form starts at step 1.
    if (savedInstanceState != null) {
      formState = savedInstanceState.getInt("FORM_STATE");
      draft = savedInstanceState.getParcelable("draft");
    } else {
      formState = 1;
    }
    if (formState == 1) {
      showUrlForm();
    } else if (formState == 2) {
      showDraft(draft);
    }
    return v;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The keys here must match those read in onCreateView.
    outState.putInt("FORM_STATE", formState);
    outState.putParcelable("draft", draft);
  }

  /**
   * Step 1 requests a draft for the entered URL, and step 2 submits the edited draft. Any other
   * formState value does nothing.
   */
  @OnClick(R.id.submit)
  public void onSubmitClick(View v) {
    if (formState == 1) {
      requestDraft();
    } else if (formState == 2) {
      submitLink();
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    if (savedInstanceState == null && getArguments() != null && getArguments().containsKey("url")) {
      inputUrl.setText(getArguments().getString("url"));
    }
  }

  protected void showUrlForm() {
    ViewUtils.hide(linkDetailsContainer);
    ViewUtils.show(inputUrl);
    ViewUtils.show(inputUrlWrapper);
  }

  /**
   * The checkbox listener is attached before setChecked, so restoring the flag also writes it into
   * the passed draft, and later toggles keep draft.isPlus18 current. The URL input and mainList
   * are hidden once the draft fields are shown.
   */
  protected void showDraft(Draft draft) {
    inputUrl.setText(draft.url);
    inputTitle.setText(draft.title);
    inputDescription.setText(draft.description);
    inputTags.setText(draft.tags);
    adultLinkCheckbox.setOnCheckedChangeListener((buttonView, isChecked) -> draft.isPlus18 = isChecked);
    adultLinkCheckbox.setChecked(draft.isPlus18);
    showPhotos(draft.photos);
    ViewUtils.show(linkDetailsContainer);
    ViewUtils.hide(inputUrl);
    ViewUtils.hide(inputUrlWrapper);
    ViewUtils.hide(mainList);
  }

  /**
   * Sends only the URL text. formState moves to 2 only when the response carries a draft, so an
   * error or an empty response leaves the user on the URL step.
   */
  protected void requestDraft() {
    showLoading();
    LinkApi.prepareDraft(inputUrl.getText().toString()).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<DraftResponse<Draft>>(new RequestCallback() {

          @Override
          public void onComplete() {
            hideLoading();
          }

          @Override
          public void onFailure(Throwable e) {
            hideLoading();
          }

        }) {

          @Override
          public void onApiError(Error error) {
            UserMessages.showMessage(AddLinkFragment.this.getContext(), error.getMessagePl());
            hideLoading();
          }

          @Override
          public void onSuccess(DraftResponse<Draft> draftResponse) {
            hideLoading();
            if (draftResponse.data != null) {
              // The field must be set before loadPhotos, which reads draft.key.
              AddLinkFragment.this.draft = draftResponse.data;
              showDraft(draftResponse.data);
              loadPhotos();
              formState = 2;
            }
            // Meta and duplicate links are shown whether or not a draft came back.
            AddlinkMeta meta = draftResponse.meta;
            if (meta != null && meta.link != null) {
              showLink(meta.link);
            }
            if (draftResponse.duplicates != null && draftResponse.duplicates.size() > 0) {
              showLinks(draftResponse.duplicates);
            }
          }

        });
  }

  /**
   * A placeholder stays visible while photos for draft.key are fetched. On success the fetched
   * list replaces draft.photos and the row is rebuilt; an API error only logs and hides the
   * placeholder.
   */
  protected void loadPhotos() {
    ViewUtils.show(inputPhotosPlaceholder);
    LinkApi.getDraftPhotos(draft.key).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ApiSubscriber<Response<ArrayList<Photo>>>(
        new RequestCallback() {
          @Override
          public void onComplete() {
          }

          @Override
          public void onFailure(Throwable e) {
            Log.e("onError", e.getMessage());
          }
        }) {
      @Override
      public void onApiError(Error error) {
        Log.e("onError", error.getMessagePl());
        ViewUtils.hide(inputPhotosPlaceholder);
      }

      @Override
      public void onSuccess(Response<ArrayList<Photo>> response) {
        ViewUtils.hide(inputPhotosPlaceholder);
        hideLoading();
        if (response.data != null) {
          AddLinkFragment.this.draft.photos = response.data;
          showPhotos(AddLinkFragment.this.draft.photos);
        }
      }
    });
  }

  /**
   * Rebuilds the row from scratch and puts an entry for a null photo ahead of the fetched ones, so
   * three photos give four entries. A null or empty list hides the container instead.
   */
  protected void showPhotos(ArrayList<Photo> photos) {
    if (photos != null && photos.size() > 0) {
      ViewUtils.show(photosContainer);
      photosList.removeAllViews();
      photoViews.clear();
      addPhotoView(null);
      for (Photo photo : photos) {
        addPhotoView(photo);
      }
    } else {
      ViewUtils.hide(photosContainer);
    }
  }

  protected void hideKeyboard() {
    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(
        Context.INPUT_METHOD_SERVICE);
    inputManager.hideSoftInputFromWindow(inputUrl.getWindowToken(), 0);
  }

  protected void hideLoading() {
    ViewUtils.hide(progressBar);
    ViewUtils.show(submitBtn);
  }

}
