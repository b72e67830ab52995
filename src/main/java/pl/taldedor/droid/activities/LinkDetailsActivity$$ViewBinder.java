/*
 * Binds LinkDetailsActivity's own views after the parent binder has bound the shared ones. It
 * stores the dig and favorite buttons on the activity and attaches debounced click listeners that
 * forward favorite, author and tag clicks to the activity's handlers. unbind first calls the
 * parent, then clears the two stored view fields.
 */
package pl.taldedor.droid.activities;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import pl.taldedor.droid.R;

public class LinkDetailsActivity$$ViewBinder<T extends LinkDetailsActivity> extends DetailsWithPagesActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // The description string names the field or method that needs this view, for the error raised
    // when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.digBtn, "field 'mDigBtn'");
    target.mDigBtn = view;
    view = finder.findRequiredView(source, R.id.favBtn, "field 'favBtn' and method 'onFavClick'");
    target.favBtn = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onFavClick(v);
        }
      });
    // The author and tag views are not stored; they only get listeners, so unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.authorLink, "method 'onAuthorClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onAuthorClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.tagLink, "method 'onTagClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onTagClick(v);
        }
      });
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.mDigBtn = null;
    target.favBtn = null;
  }
}
