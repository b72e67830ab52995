/*
 * Connects the views of LinkDetailsActivity's layout to its fields and click handlers, on top of
 * what the parent binding does. The constructor looks up each required view, stores it on the
 * target, and gives the fav, author and tag views debounced listeners that call the matching
 * handler. unbind clears those fields and listeners, then hands off to the parent; a second unbind
 * throws.
 */
package pl.taldedor.droid.app.links.activity;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.DetailsWithPagesActivity_ViewBinding;

public class LinkDetailsActivity_ViewBinding extends DetailsWithPagesActivity_ViewBinding {
    private LinkDetailsActivity target;

    /**
     * Copies of the clicked views are kept so unbind can remove their listeners after the target's
     * own fields are nulled.
     */
    private View viewAuthorLink;
    private View viewFavBtn;
    private View viewTagLink;

    public LinkDetailsActivity_ViewBinding(final LinkDetailsActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // The dig button is only stored; its click listener is set by the activity in setupViews.
        target.mDigBtn = Utils.findRequiredView(source, R.id.digBtn, "field 'mDigBtn'");
        view = Utils.findRequiredView(source, R.id.favBtn, "field 'favBtn' and method 'onFavClick'");
        target.favBtn = view;
        viewFavBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onFavClick(clickedView);
            }
        });
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
        target.coordinatorLayout = Utils.findRequiredViewAsType(source, R.id.coordinatorlayout, "field 'coordinatorLayout'", CoordinatorLayout.class);
        view = Utils.findRequiredView(source, R.id.authorLink, "method 'onAuthorClick'");
        viewAuthorLink = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onAuthorClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.tagLink, "method 'onTagClick'");
        viewTagLink = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onTagClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        LinkDetailsActivity target = this.target;
        // The null target is the sign of an earlier unbind, so calling it twice fails instead of
        // doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mDigBtn = null;
        target.favBtn = null;
        target.appBarLayout = null;
        target.coordinatorLayout = null;

        // Removing the listeners stops late clicks from reaching an activity that has been let go.
        viewFavBtn.setOnClickListener(null);
        viewFavBtn = null;
        viewAuthorLink.setOnClickListener(null);
        viewAuthorLink = null;
        viewTagLink.setOnClickListener(null);
        viewTagLink = null;

        super.unbind();
    }
}
