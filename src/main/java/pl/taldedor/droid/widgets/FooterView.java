/*
 * Footer layout whose default CoordinatorLayout behavior slides it away and back in as nested
 * content scrolls vertically. The behavior sums scroll deltas in scrollOffset and resets the sum
 * when the direction flips. Once the sum passes the footer's height, it animates the footer down
 * by its height and then sets it GONE; once the sum goes negative, it makes the footer visible and
 * animates it back. Both animations last 200 ms and use a fast-out-slow-in curve.
 */
package pl.taldedor.droid.widgets;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

@CoordinatorLayout.DefaultBehavior(FooterView.Behavior.class)
public class FooterView extends LinearLayout {

    public FooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static class Behavior extends CoordinatorLayout.Behavior<View> {

        /**
         * Running sum of -dy since the last direction change: it is positive after dy < 0 events
         * and negative after dy > 0 events.
         */
        private int scrollOffset;
        private boolean hiding;
        private static final Interpolator interpolator = new FastOutSlowInInterpolator();

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, View child, View directTargetChild, View target, int nestedScrollAxes) {
            // Only vertical nested scrolls are accepted, so horizontal ones never reach
            // onNestedPreScroll.
            return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, View child, View target, int dx, int dy, int[] consumed) {
            // A direction flip cancels any running animation and restarts the sum from 0.
            if (dy > 0 && scrollOffset < 0 || dy < 0 && scrollOffset > 0) {
                child.animate().cancel();
                scrollOffset = 0;
            }
            scrollOffset -= dy;
            // With a height of 120, dy values of -50, -50 and -50 give sums of 50, 100 and 150,
            // and 150 > 120 starts a hide. A following dy of 10 flips the direction and resets the
            // sum to 0, then gives -10, which shows the footer if it is GONE.
            if (scrollOffset > child.getHeight()) {
                // The visibility checks and the hiding flag stop a hide or show from being
                // restarted on every scroll event.
                if (child.getVisibility() == View.VISIBLE && !hiding)
                    hide(child);
            } else if (scrollOffset < 0) {
                if (child.getVisibility() == View.GONE)
                    show(child);
            }
        }

        private void hide(final View child) {
            hiding = true;
            ViewPropertyAnimator animator = child.animate()
                    .translationY(child.getHeight())
                    .setInterpolator(interpolator)
                    .setDuration(200);
            // Cancelling a hide, as a direction flip does, clears the flag and slides the footer
            // back in.
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    hiding = false;
                    child.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    hiding = false;
                    show(child);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }

        private void show(final View child) {
            // Made visible first, so the slide back from the offset position can be seen.
            child.setVisibility(View.VISIBLE);
            ViewPropertyAnimator animator = child.animate()
                    .translationY(0)
                    .setInterpolator(interpolator)
                    .setDuration(200);
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    child.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    // Cancelling a show starts a hide, so a flip during a show reverses it.
                    hide(child);
                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            // Returns true for every sibling, so the behavior counts as depending on all of them.
            return true;
        }
    }
}
