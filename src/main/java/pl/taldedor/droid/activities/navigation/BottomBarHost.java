package pl.taldedor.droid.activities.navigation;

/**
 * A screen with a bottom bar that its lists hide while scrolling down.
 */
public interface BottomBarHost {
    BottomBar getBottomBar();

    interface BottomBar {
        void hide();

        void show();
    }
}
