/*
 * A scrolling-view behaviour whose child depends only on AppBarLayout siblings, so
 * CoordinatorLayout lays the child out and updates it against the app bar alone.
 */
package pl.taldedor.droid.fragments.recycler.behaviours;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class DetailsBehaviour extends AppBarLayout.ScrollingViewBehavior {

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        if(dependency instanceof AppBarLayout) {
            return true;
        }
        return false;
    }
}
