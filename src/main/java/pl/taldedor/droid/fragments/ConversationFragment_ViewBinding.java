/*
 * Binds ConversationFragment's empty-state views (message, link and container) from the inflated
 * layout, on top of the list bindings done by the parent class. Unbinding clears them before
 * handing off to the parent.
 */
package pl.taldedor.droid.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.base.SinglepageListFragment_ViewBinding;

public class ConversationFragment_ViewBinding extends SinglepageListFragment_ViewBinding {
    /**
     * Kept apart from the parent's own reference so unbind can clear this class's fields. It is
     * null once unbound.
     */
    private ConversationFragment target2;

    public ConversationFragment_ViewBinding(ConversationFragment target, View source) {
        super(target, source);

        this.target2 = target;

        // findRequiredView fails if any of these ids is missing from the layout.
        target.emptyMessage = Utils.findRequiredViewAsType(source, R.id.emptyMessage, "field 'emptyMessage'", TextView.class);
        target.emptyLink = Utils.findRequiredViewAsType(source, R.id.emptyLink, "field 'emptyLink'", TextView.class);
        target.contentEmpty = Utils.findRequiredView(source, R.id.contentEmpty, "field 'contentEmpty'");
    }

    @Override
    public void unbind() {
        ConversationFragment target = this.target2;

        // A second unbind throws, because the target was nulled by the first.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target2 = null;

            target.emptyMessage = null;
            target.emptyLink = null;
            target.contentEmpty = null;

            // The parent's bindings are released only after this class's fields are cleared.
            super.unbind();
        }
    }
}
