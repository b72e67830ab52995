package app.core.util.ads;

import pl.taldedor.droid.application.TaldedorApplication;

/**
 * Whether the older lists show ad rows, and how many rows a page has: ads show where the app has
 * an ad placement.
 */
public final class AdSettings {
    private AdSettings() {
    }

    public static boolean isEnabled() {
        return TaldedorApplication.getBannerPlacement() != null;
    }

    public static int getRequestLimit() {
        return 25;
    }
}
