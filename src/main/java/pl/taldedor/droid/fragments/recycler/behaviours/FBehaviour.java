/*
 * Slides a CoordinatorLayout child down out of view while content scrolls one way and slides it
 * back when it scrolls the other way, reacting only to vertical nested scrolls. onNestedPreScroll
 * adds each vertical step to scrollOffset, resets it when the direction flips, and starts a 200 ms
 * translation once a threshold is crossed. Visibility is never changed; only translationY moves.
 */
package pl.taldedor.droid.fragments.recycler.behaviours;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class FBehaviour extends CoordinatorLayout.Behavior<View> {

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();

    private int scrollOffset;

    private void hide(View view) {
        ViewPropertyAnimator animator = view.animate()
                .translationY(view.getHeight())
                .setInterpolator(interpolator)
                .setDuration(200);
        animator.start();
    }

    private void show(View view) {
        ViewPropertyAnimator animator = view.animate().translationY(0)
                .setInterpolator(interpolator)
                .setDuration(200);
        animator.start();
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target,
                                int dxConsumed, int dyConsumed, int[] consumed) {

        // A change of direction starts the count again, e.g. scrollOffset 150 with a step of -20
        // resets to 0 and then becomes -20.
        if ((dyConsumed > 0 && scrollOffset < 0) || (dyConsumed < 0 && scrollOffset > 0)) {
            scrollOffset = 0;
        }
        scrollOffset += dyConsumed;

        // Hides once the positive scroll adds up to more than the child's height, e.g. height 56
        // and two steps of 30 give 60, which starts the slide down by the full height.
        if (scrollOffset > child.getHeight() && child.getVisibility() == View.VISIBLE) {
            hide(child);
        } else if (scrollOffset < 0 && child.getVisibility() == View.VISIBLE && child.getTranslationY() > 0) {
            show(child);
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                     View child,
                                     View directTargetChild,
                                     View target, int nestedScrollAxes) {
        //ensure that the scrolling occurs vertically
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    public FBehaviour() {
    }

    public FBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Every sibling counts as a dependency.
        return true;
    }
}
