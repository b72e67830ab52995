/*
 * SearchView that collapses itself when the Back key is released, before the keyboard receives the
 * key event.
 */
package pl.taldedor.droid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.SearchView;

public class ClosableSearchView extends SearchView {
    public ClosableSearchView(Context context) {
        super(context);
    }

    public ClosableSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClosableSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the key-up collapses, so one press acts once; the event is still passed to the
        // superclass afterwards.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                onActionViewCollapsed();
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
