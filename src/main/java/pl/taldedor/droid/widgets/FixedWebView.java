/*
 * WebView that catches a NullPointerException thrown while handling a window focus change and logs
 * it, so the focus change doesn't crash the app.
 */
package pl.taldedor.droid.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

public class FixedWebView extends WebView {

    public FixedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        try {
            super.onWindowFocusChanged(hasWindowFocus);
        } catch (NullPointerException e) {
            Log.e(FixedWebView.class.getSimpleName(), e.getLocalizedMessage(), e);
        }
    }
}
