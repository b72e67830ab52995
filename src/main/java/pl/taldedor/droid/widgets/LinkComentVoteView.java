package pl.taldedor.droid.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The vote count of a link's comment.
 */
public class LinkComentVoteView extends VoteView {
    public LinkComentVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
