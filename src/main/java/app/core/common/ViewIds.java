package app.core.common;

import pl.taldedor.droid.R;

/**
 * The ids of the registration success screen's views.
 */
public final class ViewIds {
    public static final int successFinishButton = R.id.successFinishButton;
    public static final int successToolbar = R.id.successToolbar;

    private ViewIds() {
    }
}
