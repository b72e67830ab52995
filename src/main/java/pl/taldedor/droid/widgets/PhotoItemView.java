/*
 * Shows one candidate photo for a new link as a square image, or the no-photo icon when given
 * null, and gives the photo's key, or null for none. A caller frames the chosen item with select
 * and clears the others with deselect; the view keeps no selection state.
 */
package pl.taldedor.droid.widgets;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import pl.taldedor.droid.R;
import pl.taldedor.droid.data.wykopapiv2.Photo;

/**
 * One photo a new link may take, or with no photo the choice of none; the chosen one is framed.
 */
public class PhotoItemView extends AppCompatImageView {
    private Photo photo;

    public PhotoItemView(Context context) {
        super(context);
        // 80 dp converted to pixels; at density 2.0 this is 160.
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new android.widget.LinearLayout.LayoutParams(size, size));
        setPadding(4, 4, 4, 4);
    }

    public void setDraftPhoto(Photo photo) {
        this.photo = photo;
        if (photo == null) {
            setImageResource(R.drawable.ic_no_photo);
        } else {
            Glide.with(this).load(photo.url).into(this);
        }
    }

    public String getKey() {
        return photo == null ? null : photo.key;
    }

    public void select() {
        setBackgroundResource(R.color.accent);
    }

    public void deselect() {
        setBackground(null);
    }
}
