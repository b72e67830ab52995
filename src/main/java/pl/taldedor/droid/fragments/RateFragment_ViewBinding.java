/*
 * Looks up RateFragment's five bound views by id, with the body field typed as EditText and the
 * rating bar as RatingBar; any missing id makes findRequiredView fail. The first cancel button is
 * not bound here, because RateFragment finds it itself. Unbinding nulls all five fields and the
 * stored target, so a second unbind throws.
 */
package pl.taldedor.droid.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import pl.taldedor.droid.R;

public class RateFragment_ViewBinding implements Unbinder {
    private RateFragment target;

    public RateFragment_ViewBinding(RateFragment target, View source) {
        this.target = target;

        // The field for rateCancel2 is the button that onRatingChanged hides.
        target.cancelThankYouLater = Utils.findRequiredView(source, R.id.rateCancel2, "field 'cancelThankYouLater'");
        target.mRateBody = Utils.findRequiredViewAsType(source, R.id.rateBody, "field 'mRateBody'", EditText.class);
        target.mRateForm = Utils.findRequiredView(source, R.id.rateForm, "field 'mRateForm'");
        target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.ratingBar, "field 'mRatingBar'", RatingBar.class);
        target.sendOpinionBtn = Utils.findRequiredView(source, R.id.btnRate, "field 'sendOpinionBtn'");
    }

    @Override
    public void unbind() {
        RateFragment target = this.target;

        // The target is nulled on the first unbind, which is what makes a repeat call detectable.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.cancelThankYouLater = null;
            target.mRateBody = null;
            target.mRateForm = null;
            target.mRatingBar = null;
            target.sendOpinionBtn = null;
        }
    }
}
