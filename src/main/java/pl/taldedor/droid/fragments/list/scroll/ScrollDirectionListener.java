/*
 * Turns each scroll event into one of two callbacks by the sign of its vertical delta: positive
 * calls onScrolledDown, negative calls onScrolledUp. The layout manager is kept for subclasses to
 * read.
 */
package pl.taldedor.droid.fragments.list.scroll;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells whether the list was scrolled down or up.
 */
public abstract class ScrollDirectionListener extends RecyclerView.OnScrollListener {
    protected final LinearLayoutManager layoutManager;

    public ScrollDirectionListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onScrolledDown();

    public abstract void onScrolledUp();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // A zero dy, as in a purely sideways scroll, calls neither method.
        if (dy > 0) {
            onScrolledDown();
        } else if (dy < 0) {
            onScrolledUp();
        }
    }
}
