package app.shared.core;

import pl.taldedor.droid.R;

/**
 * The attributes the older views read from their layouts.
 */
public final class Styleables {
    /** AvatarView's: the size of the avatar image it asks for. */
    public static final int[] AvatarParams = R.styleable.AvatarParams;

    private Styleables() {
    }
}
