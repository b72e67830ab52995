/*
 * Pull-to-refresh layout that is enabled only while the activity's app bar is fully expanded. On
 * attach it finds the view with id appbar in its activity and listens to that bar's offset. Each
 * offset change enables the layout only at offset 0, and detach removes the listener.
 */
package pl.taldedor.droid.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

import pl.taldedor.droid.R;

public class CustomSwipeLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout implements AppBarLayout.OnOffsetChangedListener {

    private AppBarLayout appBarLayout;

    public CustomSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // For example, an offset of -40 while the bar is partly collapsed disables refresh until
        // the offset returns to 0.
        setEnabled(verticalOffset == 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A context that is not an Activity leaves appBarLayout null and adds no listener.
        if (getContext() instanceof Activity) {
            appBarLayout = ((Activity) getContext()).findViewById(R.id.appbar);
            appBarLayout.addOnOffsetChangedListener(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only set when attached inside an Activity
        if (appBarLayout != null) {
            appBarLayout.removeOnOffsetChangedListener(this);
        }
        appBarLayout = null;
        super.onDetachedFromWindow();
    }
}
