package app.core.base.data.store;

import android.content.Context;
import android.content.SharedPreferences;

import pl.taldedor.droid.R;
import pl.taldedor.droid.data.persistence.LocalSettingsPrefs;

/**
 * The older generation's settings, read from its settings file; the browser choice is the current
 * app's setting.
 */
public class Cache {
    private SharedPreferences settings;

    public void init(Context context) {
        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean isUpcomingStartPage() {
        return settings.getBoolean("upcoming_start_page", false);
    }

    public boolean isHotEntriesDefault() {
        return settings.getBoolean("hot_entries_default", false);
    }

    public boolean isFirstMenuItemDefault() {
        return settings.getBoolean("first_menu_item_default", true);
    }

    public boolean isAdultContentEnabled() {
        return settings.getBoolean("adult_content", false);
    }

    public boolean isExternalViewer() {
        return settings.getBoolean("external_viewer", false);
    }

    public boolean shouldOpenInBrowser() {
        return LocalSettingsPrefs.INSTANCE.getExternalBrowser();
    }

    public int getTheme() {
        return R.style.AppTheme;
    }

    public int getDialogTheme() {
        return R.style.AppTheme_Dialog;
    }
}
