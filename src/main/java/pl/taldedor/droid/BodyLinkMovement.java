package pl.taldedor.droid;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Kliknięty link w treści otwiera ekran, który dla niego wybiera Helpers.analizeUrl.
 */
public class BodyLinkMovement extends LinkMovementMethod {

	private Context context;

	public static BodyLinkMovement getInstance(Context context) {
		BodyLinkMovement movement = new BodyLinkMovement();
		movement.context = context;
		return movement;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical((int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY());
			int offset = layout.getOffsetForHorizontal(line, event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX());
			URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
			if (links.length > 0) {
				context.startActivity(Helpers.analizeUrl(context, links[0].getURL()));
				return true;
			}
		}
		return super.onTouchEvent(widget, buffer, event);
	}
}
