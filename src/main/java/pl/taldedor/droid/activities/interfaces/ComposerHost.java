package pl.taldedor.droid.activities.interfaces;

/**
 * A screen whose composer can be opened by what it shows.
 */
public interface ComposerHost {
    void openComposer();
}
