/*
 * Runs a rating screen. Picking four or more stars offers a dialog that leads to the app store,
 * and any rating hides the second cancel button and shows the feedback form. A non-empty body is
 * posted with device details and the star count. The outcome is shown in a dialog that cannot be
 * cancelled, and its OK button finishes the activity. Cancelling stores the prompt time in shared
 * preferences under a RateKeys key; going to the store stores a "_rated" flag and finishes. Only
 * one dialog is held in dialog at a time: each new one dismisses the previous, and onDetach
 * dismisses it.
 */
package pl.taldedor.droid.fragments;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import core.app.common.tools.RateKeys;
import core.app.common.tools.StoreLauncher;
import core.app.common.tools.api.ApiClient;
import core.app.common.tools.subscribers.CallbackSubscriber;
import core.app.common.tools.subscribers.RequestCallback;
import lib.core.common.utils.UserMessages;

import java.util.Date;

import pl.taldedor.droid.R;
import pl.taldedor.droid.app.microblog.activity.MicroblogActivity;
import pl.taldedor.droid.application.TaldedorApplication;
import pl.taldedor.droid.data.wykopapiv2.Response;
import util.ViewUtils;

import rx.schedulers.Schedulers;

public class RateFragment extends Fragment implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {

    @BindView(R.id.rateCancel2)
    protected View cancelThankYouLater;
    @BindView(R.id.rateBody)
    protected EditText mRateBody;
    @BindView(R.id.rateForm)
    protected View mRateForm;
    @BindView(R.id.ratingBar)
    protected RatingBar mRatingBar;
    @BindView(R.id.btnRate)
    protected View sendOpinionBtn;
    /**
     * The single dialog currently shown, or null; every path that closes it also resets the field.
     */
    private androidx.appcompat.app.AlertDialog dialog = null;

    private void saveLastPromptTime(Activity activity) {
        // Both this method and markRated use the preferences file named after MicroblogActivity's
        // simple name, so the prompt time and the rated flag live together. Mode 0 is private.
        SharedPreferences preferences = activity.getSharedPreferences(MicroblogActivity.class.getSimpleName(),
                0);
        SharedPreferences.Editor editor = preferences.edit();
        // Wrapping currentTimeMillis in a Date and calling getTime returns the same millisecond
        // value.
        editor.putLong(RateKeys.forActivity(activity), new Date(System.currentTimeMillis()).getTime());
        editor.apply();
    }

    private void markRated(Activity activity) {
        // getActivity can return null once the fragment is detached, so nothing is written then.
        if (activity == null) {
            return;
        }
        SharedPreferences preferences = activity.getSharedPreferences(MicroblogActivity.class.getSimpleName(),
                0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(RateKeys.forActivity(activity) + "_rated", "1");
        editor.apply();
        activity.finish();
    }

    /**
     * Resetting the field means a second call does nothing.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void goToAppStore() {
        StoreLauncher.open(getActivity());
        // The store is opened first; then the rated flag is written and the activity finishes.
        markRated(getActivity());
    }

    private void showRatePrompt() {
        dismissDialog();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getContext(),
                TaldedorApplication.getCache().getTheme());
        builder.setMessage(R.string.review_go_to_app_store);
        // The lambda parameter hides the field, but dismissDialog acts on the field.
        builder.setPositiveButton(R.string.review_go, (dialog, which) -> {
            dismissDialog();
            goToAppStore();
        });
        // "Not now" records the prompt time but does not finish, so the feedback form stays
        // usable.
        builder.setNegativeButton(R.string.review_not_now, (dialog, which) -> {
            dismissDialog();
            saveLastPromptTime(getActivity());
        });
        dialog = builder.show();
    }

    private void showMessage(int message) {
        Activity activity = getActivity();
        // The feedback callback arrives asynchronously, so the dialog is skipped if the activity
        // is already gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissDialog();
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity,
                TaldedorApplication.getCache().getTheme());
        builder.setMessage(message);
        // With cancelling disabled, OK is the only way out, and it finishes the activity.
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dismissDialog();
            activity.finish();
        });
        dialog = builder.show();
    }

    @Override
    public void onClick(View v) {
        Activity activity;
        switch (v.getId()) {
            // Both cancel buttons record the prompt time and finish. rateCancel is found by id in
            // onCreateView rather than bound.
            case R.id.rateCancel:
            case R.id.rateCancel2:
                activity = getActivity();
                saveLastPromptTime(activity);
                activity.finish();
                break;
            case R.id.btnRate:
                String body = mRateBody.getText().toString();
                if (validateBody(body)) {
                    // The send button is hidden before the request starts, so it can't be pressed
                    // again while the request runs.
                    ViewUtils.hide(sendOpinionBtn);
                    sendFeedback(mRatingBar.getRating(), body);
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rate, container, false);
        ButterKnife.bind(this, view);

        view.findViewById(R.id.rateCancel).setOnClickListener(this);
        sendOpinionBtn.setOnClickListener(this);
        mRatingBar.setOnRatingBarChangeListener(this);
        cancelThankYouLater.setOnClickListener(this);
        return view;
    }

    @Override
    public void onDetach() {
        dismissDialog();
        super.onDetach();
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A rating of 4.0 or 4.5 opens the store prompt, while 3.5 does not. fromUser is ignored,
        // so rating changes made from code also trigger it.
        if (rating >= 4.0f) {
            showRatePrompt();
        }

        ViewUtils.hide(cancelThankYouLater);
        ViewUtils.show(mRateForm);
    }

    protected void sendFeedback(float stars, String body) {
        // The body sent reads, for example, "Device: …\nManufacturer: …\nModel: …\nProduct:
        // …\nRating: 4.5 \n" followed by the user's text and a newline.
        ApiClient.postFeedback("Device: " + Build.DEVICE + "\nManufacturer: " + Build.MANUFACTURER + "\nModel: " + Build.MODEL +
                "\nProduct: " + Build.PRODUCT +
                "\nRating: " + stars + " \n" + body + "\n")
                .subscribeOn(Schedulers.newThread())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CallbackSubscriber<Response>(new RequestCallback() {
                    @Override
                    public void onComplete() {
                        showMessage(R.string.dialog_feedback_thanks_message);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        showMessage(R.string.dialog_error_message);
                    }
                }) {
                    // The result dialog is driven by the RequestCallback, so each emitted Response
                    // is ignored here.
                    @Override
                    public void onNext(Response r) {

                    }
                });
    }

    protected boolean validateBody(String body) {
        // Null or empty text shows the validation message and blocks sending.
        if (TextUtils.isEmpty(body)) {
            UserMessages.showMessage(getActivity(), getString(R.string.rate_validation_error));
            return false;
        }
        return true;
    }
}
