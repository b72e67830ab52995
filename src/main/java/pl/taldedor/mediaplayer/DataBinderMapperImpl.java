/*
 * Turns a root view and a layout id into a data-binding object for one of two player layouts. The
 * id is first translated through a static lookup table, and the view's tag must then match the
 * expected layout string. On a match, b builds ViewSimplePlayerBinding around a PlayerView or
 * AttachmentsAdapter around a YouTubePlayerView, and stores the binding on the root view. The
 * method a supplies one further mapper, and c only checks tags.
 */
package pl.taldedor.mediaplayer;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.ViewDataBinding;
import androidx.media3.ui.PlayerView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;

import ve.AttachmentsAdapter;
import ve.ViewSimplePlayerBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_VIEWSIMPLEPLAYER = 1;
    private static final int LAYOUT_VIEWYOUTUBEPLAYER = 2;
    /**
     * Keys are the layoutId values that b and c accept. SparseIntArray returns 0 for an absent
     * key, so any id not listed here is treated as unhandled.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP;

    static {
        INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(2131558743, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(2131558746, 2);
    }

    @Override
    public final List<DataBinderMapper> a() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public final ViewDataBinding b(View view, int layoutId) {
        // For example, 2131558746 maps to 2 and takes the YouTube branch, while an unlisted id
        // yields 0 and b returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // The missing-tag check runs before the switch, so both layouts throw RuntimeException
            // on an untagged view.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_VIEWSIMPLEPLAYER: {
                    // The tag must equal this exact string; any other tag throws
                    // IllegalArgumentException instead of returning null.
                    if ("layout/view_simple_player_0".equals(tag)) {
                        ViewSimplePlayerBinding binding = new ViewSimplePlayerBinding(null, view,
                                (PlayerView) ViewDataBinding.l(view, 1, null, null)[0]);
                        // Setting dirtyFlags to -1 sets every bit before j is called.
                        binding.dirtyFlags = -1L;
                        binding.playerView.setTag(null);
                        // Attach the binding to its root view
                        view.setTag(2131362247, binding);
                        binding.j();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for view_simple_player is invalid. Received: " + tag);
                }
                case LAYOUT_VIEWYOUTUBEPLAYER: {
                    if ("layout/view_youtube_player_0".equals(tag)) {
                        AttachmentsAdapter binding = new AttachmentsAdapter(null, view,
                                (YouTubePlayerView) ViewDataBinding.l(view, 1, null, null)[0]);
                        binding.dirtyFlags = -1L;
                        binding.youtubePlayerView.setTag(null);
                        // Attach the binding to its root view
                        view.setTag(2131362247, binding);
                        binding.j();
                        return binding;
                    }
                    throw new IllegalArgumentException("The tag for view_youtube_player is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public final ViewDataBinding c(View[] views, int layoutId) {
        if (views.length == 0) {
            return null;
        }
        // Only the first view's tag is checked, and null is returned for every input that passes.
        if (INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) > 0 && views[0].getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }
}
