/*
 * Shows one image from a URL in a zoomable PhotoView. The URL comes from the newInstance arguments
 * or from saved state; the view is inflated and bound in onCreateView. The Glide load starts in
 * onResume, so it runs again each time the fragment resumes. URLs ending in ".gif" load as an
 * animated GifDrawable and any other URL as a plain Drawable. The progress view is hidden when the
 * image is ready, and in the plain branch also when loading fails.
 */
package pl.taldedor.droid.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import lib.app.core.utils.BundleUtils;

import pl.taldedor.droid.R;

public class PhotoViewFragment extends Fragment {
    /**
     * Set in onCreate and written back in onSaveInstanceState so it survives recreation.
     */
    protected String url;
    @BindView(R.id.image)
    protected PhotoView photoView;
    @BindView(R.id.dot_progress_bar)
    protected View progress;

    /**
     * The URL is stored under "key_url", the key onCreate reads.
     */
    public static PhotoViewFragment newInstance(String url) {
        Bundle args = new Bundle();
        PhotoViewFragment fragment = new PhotoViewFragment();
        args.putString("key_url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = (String) BundleUtils.get(savedInstanceState, getArguments(), "key_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_photoview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The suffix check is case-sensitive, so a URL ending in ".GIF" takes the plain Drawable
        // branch.
        if (url.endsWith(".gif")) {
            RequestBuilder<GifDrawable> request = Glide.with(getActivity()).asGif().load(url);
            request.listener(new RequestListener<GifDrawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                    // In the GIF branch a failure leaves the progress view as it is. Returning
                    // false lets Glide carry on with its default failure handling.
                    return false;
                }

                @Override
                public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                    progress.setVisibility(View.GONE);
                    // Returning false lets Glide place the resource into the target itself.
                    return false;
                }
            });
            request.into(photoView);
        } else {
            RequestBuilder<Drawable> request = Glide.with(getActivity()).load(url);
            request.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Progress is hidden on failure too, so the spinner does not stay over an
                    // empty view.
                    progress.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progress.setVisibility(View.GONE);
                    return false;
                }
            });
            // Load the image at its original size.
            request.apply(new RequestOptions().override(Integer.MIN_VALUE, Integer.MIN_VALUE)).into(photoView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the URL when arguments and saved state are read back.
        outState.putString("key_url", url);
    }
}
