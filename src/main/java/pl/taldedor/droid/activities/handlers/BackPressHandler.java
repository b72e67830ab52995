package pl.taldedor.droid.activities.handlers;

/**
 * A screen part that handles the back press itself first; true when it did.
 */
public interface BackPressHandler {
    boolean onBackPressed();
}
