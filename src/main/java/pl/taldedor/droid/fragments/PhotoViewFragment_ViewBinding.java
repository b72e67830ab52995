/*
 * Looks up PhotoViewFragment's image and progress views in the inflated layout, failing if either
 * id is missing. On unbind it nulls both fields and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package pl.taldedor.droid.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.chrisbanes.photoview.PhotoView;

import pl.taldedor.droid.R;

public class PhotoViewFragment_ViewBinding implements Unbinder {
    private PhotoViewFragment target;

    public PhotoViewFragment_ViewBinding(PhotoViewFragment target, View source) {
        this.target = target;

        target.photoView = Utils.findRequiredViewAsType(source, R.id.image, "field 'photoView'", PhotoView.class);
        target.progress = Utils.findRequiredView(source, R.id.dot_progress_bar, "field 'progress'");
    }

    @Override
    public void unbind() {
        PhotoViewFragment target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;

            target.photoView = null;
            target.progress = null;
        }
    }
}
