package pl.taldedor.droid.fragments.recycler.layoutmanagers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Only the four-argument constructor exists. That is the signature RecyclerView looks up by
 * reflection when this class is named in a layoutManager XML attribute.
 */
public class ExtraSpaceLinearLayoutManager extends LinearLayoutManager {

    // Extra space laid out beyond the visible area, so items are prepared ahead of scrolling
    private int extraSpace = 600;

    public ExtraSpaceLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return extraSpace;
    }
}
