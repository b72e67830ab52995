package pl.taldedor.droid.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import core.app.common.tools.RateKeys;
import lib.core.common.services.VisitTracker;

import pl.taldedor.droid.R;
import pl.taldedor.droid.app.microblog.activity.MicroblogActivity;
import pl.taldedor.droid.fragments.RateFragment;

/**
 * The rating prompt's screen, holding RateFragment. launch shows it once the app has had enough
 * visits, unless the user has rated already or was asked within the last days.
 */
public class RateActivity extends BaseBackActivity {
    static final int VISITS_BEFORE_PROMPT = 10;
    static final long DAYS_BETWEEN_PROMPTS = 7;

    public static void launch(Activity activity) {
        String key = RateKeys.forClass(RateActivity.class);
        android.content.SharedPreferences preferences =
                activity.getSharedPreferences(MicroblogActivity.class.getSimpleName(), Context.MODE_PRIVATE);
        long lastPrompt = preferences.getLong(key, 0);
        if (preferences.contains(key + "_rated") || VisitTracker.getCount(activity) < VISITS_BEFORE_PROMPT
                || System.currentTimeMillis() - lastPrompt < DAYS_BETWEEN_PROMPTS * 24 * 60 * 60 * 1000) {
            return;
        }
        activity.startActivity(new Intent(activity, RateActivity.class));
    }

    @Override
    protected Fragment createFragment() {
        return new RateFragment();
    }

    @Override
    protected int getTitleResId() {
        return R.string.title_rate;
    }
}
