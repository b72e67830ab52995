package pl.taldedor.droid.fragments.recycler.behaviours;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import java.util.List;

import pl.taldedor.droid.AttributeIds;

/**
 * Keeps the child's translation in step with the one dependency whose id comes from the layout
 * attributes. The computed offset is never above 0.
 */
public class TrackDependantBehavior extends CoordinatorLayout.Behavior<View> {
  private float lastOffset;
  private int dependencyId;

  public TrackDependantBehavior() {
    super();
  }

  public TrackDependantBehavior(Context context, AttributeSet attrs) {
    super();
    TypedArray a = context.obtainStyledAttributes(attrs, AttributeIds.CoordinatorLayout_LayoutParams);
    // Stays -1 when the attribute is absent from the layout.
    this.dependencyId = a.getResourceId(2, -1);
    // The TypedArray is recycled right after the single read and must not be used afterwards.
    a.recycle();
  }

  // Depends only on the view whose id was read from the layout attributes.
  @Override
  public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
    ViewGroup.LayoutParams lp = child.getLayoutParams();
    if (lp instanceof CoordinatorLayout.LayoutParams) {
      CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) lp;
      params.setAnchorId(View.NO_ID);
    }
    return dependency.getId() == this.dependencyId;
  }

  // Follows changes of the tracked view.
  @Override
  public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
    if (dependency.getId() == this.dependencyId) {
      this.updateOffset(parent, child, dependency);
    }
    // Always returns false, whether or not an offset was applied.
    return false;
  }

  private void updateOffset(CoordinatorLayout parent, View child, View dependency) {
    final float newOffset = this.computeOffset(parent, child);
    // Exact float comparison: an unchanged offset skips all work, including the animation branch
    // below.
    if (newOffset != lastOffset) {
      ViewCompat.animate(child).cancel();
      // A jump by the full height of the dependency is animated, anything else is applied at once.
      if (Math.abs(newOffset - lastOffset) == dependency.getHeight()) {
        ViewCompat.animate(child).translationY(newOffset);
      } else {
        child.setTranslationY(newOffset);
      }
      // Only a changed offset is stored, so the next full-height jump is measured from the last
      // applied value.
      lastOffset = newOffset;
    }
  }


  /**
   * Lowest of 0 and, for each counted dependency, its translation Y minus its height. For example,
   * heights 100 and 50 with values 40 and 30 give -60 and -20, so -60. With no dependencies the
   * result is 0.
   */
  private float computeOffset(CoordinatorLayout parent, View child) {
    float minOffset = 0;
    final List<View> dependencies = parent.getDependencies(child);
    for (int i = 0; i < dependencies.size(); i++) {
      final View dependency = dependencies.get(i);
      if (parent.doViewsOverlap(child, dependency)) {
        minOffset = Math.min(minOffset, dependency.getTranslationY() - dependency.getHeight());
      }
    }
    return minOffset;
  }
}
