package pl.taldedor.droid;

/**
 * Layout attributes that the app's own views and behaviours read, by index.
 */
public final class AttributeIds {
    private AttributeIds() {
    }

    /** A coordinator child's gravity, behaviour and anchor (index 2: the view it follows). */
    public static final int[] CoordinatorLayout_LayoutParams = {
            android.R.attr.layout_gravity, R.attr.layout_behavior, R.attr.layout_anchor};
}
