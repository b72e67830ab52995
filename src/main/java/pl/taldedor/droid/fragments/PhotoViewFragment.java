package pl.taldedor.droid.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import c.b.a.k_2;

import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.o.q;
import com.bumptech.glide.load.q.g.c_2;
import com.github.chrisbanes.photoview.PhotoView;

import core.app.common.helpers.BundleHelper;

import pl.taldedor.droid.R;

/**
 * Shows one image, from the url in "key_url", in a zoomable PhotoView.
 */
public class PhotoViewFragment extends Fragment {
    protected String url;
    @BindView(R.id.image)
    protected PhotoView photoView;
    @BindView(R.id.dot_progress_bar)
    protected View progress;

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
        // Reads "key_url" from saved state or arguments; onSaveInstanceState writes the same key.
        url = (String) BundleHelper.get(savedInstanceState, getArguments(), "key_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_photoview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        // The load starts on every resume, not only once.
        super.onResume();

        // The check is case-sensitive and applies to the whole string. A url with a query string
        // or an upper-case extension takes the other branch.
        if (url.endsWith(".gif")) {
            k_2<c_2> request = c.b.a.e_2.v(getActivity()).l().K0(url);
            request.G0(new c.b.a.s.e_2<c_2>() {
                @Override
                public boolean a(q e, Object model, c.b.a.s.j.h_2<c_2> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean b(c_2 resource, Object model, c.b.a.s.j.h_2<c_2> target, a_2 dataSource, boolean isFirstResource) {
                    // Only this callback hides the progress view; the other callback leaves it
                    // visible.
                    progress.setVisibility(View.GONE);
                    return false;
                }
            });
            request.E0(photoView);
        } else {
            // Only this branch requests the original size.
            k_2<Drawable> request = c.b.a.e_2.v(getActivity()).t(url);
            request.G0(new c.b.a.s.e_2<Drawable>() {
                @Override
                public boolean a(q e, Object model, c.b.a.s.j.h_2<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean b(Drawable resource, Object model, c.b.a.s.j.h_2<Drawable> target, a_2 dataSource, boolean isFirstResource) {
                    progress.setVisibility(View.GONE);
                    return false;
                }
            });
            // Load the image at its original size.
            request.b(new c.b.a.s.f_2().d0(Integer.MIN_VALUE, Integer.MIN_VALUE)).E0(photoView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("key_url", url);
    }
}
