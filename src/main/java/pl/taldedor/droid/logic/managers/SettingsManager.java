/*
 * Holds the app's display and behaviour settings. The theme comes from Preferences key PREF_THEME,
 * and the boolean flags come from the default SharedPreferences. loadSettings fills every field,
 * getTheme loads only the theme when it is still unset, and setTheme updates both the field and
 * the store. Parceling carries only the theme, so an unparceled instance reports every flag as
 * false until loadSettings runs.
 */
package pl.taldedor.droid.logic.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.preference.PreferenceManager;

import app.core.base.util.Preferences;

import pl.taldedor.droid.R;

public class SettingsManager implements Parcelable {

  public SettingsManager() {
    super();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Only the theme is written; the boolean flags are not parceled.
    dest.writeInt(this.theme);
  }

  protected SettingsManager(Parcel in) {
    // Reads back the single int that writeToParcel wrote.
    theme = in.readInt();
  }

  /**
   * An Integer, so that null can mark a theme not yet loaded for getTheme.
   */
  private Integer theme;

  // PREF_THEME holds 2 for the night theme and 1 otherwise.
  public void loadSettings(Context context) {
    // Any stored value other than 2 selects AppTheme, and nightTheme is derived from the result so
    // the two stay consistent.
    theme = new Preferences(context).getInt("PREF_THEME") == 2
        ? R.style.AppThemeNight : R.style.AppTheme;
    nightTheme = theme == R.style.AppThemeNight;
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    externalBrowser = preferences.getBoolean("external_browser", false);
    imagesBrowser = preferences.getBoolean("images_browser", false);
    hotFirst = preferences.getBoolean("hot_first", false);
    separateCommentVotes = preferences.getBoolean("separate_comment_votes", false);
    // These two flags have no getters here; GCMListenerService reads the same keys from the
    // default preferences directly.
    turnOffNotifications = preferences.getBoolean("turnoff_notifications", false);
    turnOnLedNotifications = preferences.getBoolean("turnon_led_notifications", false);
  }

  private boolean externalBrowser;

  public boolean isExternalBrowser() { return externalBrowser; }

  private boolean imagesBrowser;

  public boolean isImagesBrowser() { return imagesBrowser; }

  private boolean hotFirst;

  public boolean isHotFirst() { return hotFirst; }

  private boolean nightTheme;

  public boolean isNightTheme() { return nightTheme; }

  private boolean separateCommentVotes;

  public boolean isSeparateCommentVotes() { return separateCommentVotes; }

  private boolean turnOffNotifications;

  private boolean turnOnLedNotifications;

  public int getTheme(Context context) {
    // Reads the store only while the field is null; after loadSettings or setTheme, the cached
    // value is returned.
    if (theme == null) {
      theme = new Preferences(context).getInt("PREF_THEME") == 2
          ? R.style.AppThemeNight : R.style.AppTheme;
      nightTheme = theme == R.style.AppThemeNight;
    }
    return theme;
  }

  public void setTheme(Context context, int theme) {
    // Any style other than AppThemeNight is normalised to AppTheme. For example, setTheme(context,
    // R.style.AppThemeNight) stores 2 and sets nightTheme to true, while any other id stores 1.
    this.theme = theme == R.style.AppThemeNight
        ? R.style.AppThemeNight : R.style.AppTheme;
    new Preferences(context).putInt("PREF_THEME", theme == R.style.AppThemeNight ? 2 : 1);
    nightTheme = this.theme == R.style.AppThemeNight;
  }

  /**
   * The Creator delegates to the Parcel constructor and a plain array allocation.
   */
  public static final Creator<SettingsManager> CREATOR = new Creator<SettingsManager>() {
    @Override
    public SettingsManager createFromParcel(Parcel source) {
      return createSettings(source);
    }

    @Override
    public SettingsManager[] newArray(int size) {
      return newSettingsArray(size);
    }

    public SettingsManager createSettings(Parcel in) {
      return new SettingsManager(in);
    }

    public SettingsManager[] newSettingsArray(int size) {
      return new SettingsManager[size];
    }
  };


}
