/*
 * Slides a footer view down and out of sight during vertical nested scrolls in one direction and
 * brings it back for the other. scrollOffset adds up the negated scroll steps and resets,
 * cancelling any running animation, when the direction flips. The animations also set visibility:
 * a finished hide sets GONE and a finished show sets VISIBLE, and these states decide which branch
 * of the scroll handler can fire next.
 */
package pl.taldedor.droid.fragments.recycler.behaviours;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class FooterBehavior extends CoordinatorLayout.Behavior<View> {

    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    private int scrollOffset;

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dxConsumed,
            int dyConsumed, int[] consumed) {

        // Cancelling here runs the listener of the current animation: a hide that is cancelled
        // starts a show, and a show that is cancelled sets GONE.
        if ((dyConsumed > 0 && scrollOffset < 0) || (dyConsumed < 0 && scrollOffset > 0)) {
            child.animate().cancel();
            scrollOffset = 0;
        }

        // Subtracting means negative steps make the offset grow, e.g. height 48 and two steps of
        // -30 give 60 > 48, so a visible footer hides; after a flip, a positive step makes the
        // offset negative and a GONE footer shows again.
        scrollOffset -= dyConsumed;

        // While the footer stays VISIBLE, each further step past the threshold starts hide again
        // until the first hide finishes and sets GONE.
        if (scrollOffset > child.getHeight() && child.getVisibility() == View.VISIBLE) {
            hide(child);
        } else if (scrollOffset < 0 && child.getVisibility() == View.GONE) {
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

    private void hide(View view) {
        ViewPropertyAnimator animator = view.animate()
                .translationY(view.getHeight())
                .setInterpolator(interpolator)
                .setDuration(200);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is what allows the scroll handler's show branch to fire later.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A hide that is cut short slides the footer back into place.
                show(view);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    private void show(View view) {
        ViewPropertyAnimator animator = view.animate().translationY(0)
                .setInterpolator(interpolator).setDuration(200);
        animator.setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // VISIBLE allows the hide branch to fire again on later scrolls.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled show leaves the footer hidden; the scroll handler decides what follows.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    public FooterBehavior() {
    }

    public FooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
