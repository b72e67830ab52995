package pl.taldedor.droid.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The vote count of an entry or a comment, with a plus sign.
 */
public class VoteView extends AppCompatTextView {
    public VoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVotes(int votes) {
        setText("+" + votes);
    }
}
