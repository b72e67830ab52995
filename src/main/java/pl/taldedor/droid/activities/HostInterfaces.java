package pl.taldedor.droid.activities;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * What the older screens offer to the fragments they hold.
 */
public final class HostInterfaces {
    private HostInterfaces() {
    }

    /** A screen with a floating action button. */
    public interface FabHost {
        FloatingActionButton getActionButton();
    }

    /** A screen whose app bar its content can collapse. */
    public interface AppBarHost {
        void collapseAppBar();
    }
}
