/*
 * A scrolling-view behaviour that, whenever a view it depends on changes, sets the child's
 * vertical translation to a fixed 500 pixels whatever the dependency's position.
 */
package pl.taldedor.droid.fragments.recycler.behaviours;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class SwipeCustomBehavior extends AppBarLayout.ScrollingViewBehavior {

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        Math.abs(dependency.getTranslationY());
        child.setTranslationY(500);
        // Returning true tells CoordinatorLayout that the child's position changed.
        return true;
    }

    public SwipeCustomBehavior() {
    }

    public SwipeCustomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
