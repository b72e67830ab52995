/*
 * Shows a user's avatar image over a background color chosen from the user's sex field. The
 * constructor reads an optional size string from the view's attributes and then inflates the
 * layout that holds the image. setUser picks the color and loads the avatar URL with Glide,
 * rewriting the URL with the size when one was given.
 */
package pl.taldedor.droid.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.shared.core.Styleables;
import lib.app.core.utils.images.ImageUrls;

import com.bumptech.glide.Glide;

import pl.taldedor.droid.R;
import pl.taldedor.droid.data.wykopapiv2.User;

public class AvatarView extends LinearLayout {

    /**
     * Null when the attribute is absent; avatar URLs are then loaded unchanged.
     */
    private String sizeParam;
    private ImageView avatarImage;

    public AvatarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        inflateLayout();
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        final TypedArray styledAttrs = context.obtainStyledAttributes(attrs, Styleables.AvatarParams, 0, 0);
        // Index 0 is the first attribute of Styleables.AvatarParams.
        if (styledAttrs.hasValue(0)) {
            sizeParam = styledAttrs.getString(0);
        }
        // The TypedArray must be recycled once reading is done.
        styledAttrs.recycle();
    }

    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.widget_avatar, this, true);
        avatarImage = (ImageView) findViewById(R.id.avatar);
    }

    public ImageView getAvatarImage() {
        return avatarImage;
    }

    public void setUser(final User user) {
        if (user != null) {
            // Any sex value other than "male" or "female", null included, gets the neutral color.
            if ("male".equals(user.sex)) {
                avatarImage.setBackgroundColor(getResources().getColor(R.color.sex_male));
            } else if ("female".equals(user.sex)) {
                avatarImage.setBackgroundColor(getResources().getColor(R.color.sex_female));
            } else
                avatarImage.setBackgroundColor(getResources().getColor(R.color.sex_neutral));
            String imageUrl = user.avatarUrl;
            if (!TextUtils.isEmpty(sizeParam))
                imageUrl = ImageUrls.withSize(imageUrl, sizeParam);

            Glide.with(getContext())
                    .load(imageUrl)
                    .into(avatarImage);

        } else {
            // With no user, the background is neutral and the image is cleared by setting resource
            // 0.
            avatarImage.setBackgroundColor(getResources().getColor(R.color.sex_neutral));
            avatarImage.setImageResource(0);
        }
    }
}
