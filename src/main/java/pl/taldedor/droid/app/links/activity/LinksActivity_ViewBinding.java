/*
 * Connects LinksActivity's add button to its field and to onAddButtonClick, on top of what the
 * parent binding does. The view is cast to FloatingActionButton both for the field and for every
 * click, and the click goes through a debounced listener. unbind clears the field and the
 * listener, then hands off to the parent; a second call throws.
 */
package pl.taldedor.droid.app.links.activity;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import pl.taldedor.droid.R;
import pl.taldedor.droid.activities.TabsActivity_ViewBinding;

public class LinksActivity_ViewBinding extends TabsActivity_ViewBinding {
    private LinksActivity target;

    private View viewAddButton;

    public LinksActivity_ViewBinding(final LinksActivity target, View source) {
        super(target, source);

        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.addButton, "field 'floatingActionButton' and method 'onAddButtonClick'");
        target.floatingActionButton = Utils.castView(view, R.id.addButton, "field 'floatingActionButton'", FloatingActionButton.class);
        viewAddButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The clicked view is cast again on each click, because the handler takes a
                // FloatingActionButton and not a plain View.
                target.onAddButtonClick(Utils.castParam(clickedView, "doClick", 0, "onAddButtonClick", 0, FloatingActionButton.class));
            }
        });
    }

    @Override
    public void unbind() {
        LinksActivity target = this.target;
        // A null target means unbind already ran, so a repeat call throws instead of quietly doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.floatingActionButton = null;

        viewAddButton.setOnClickListener(null);
        viewAddButton = null;

        super.unbind();
    }
}
