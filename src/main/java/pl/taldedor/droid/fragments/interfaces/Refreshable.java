package pl.taldedor.droid.fragments.interfaces;

/**
 * A screen part that can load its content again.
 */
public interface Refreshable {
    void refresh();
}
