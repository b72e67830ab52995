package pl.taldedor.droid.fragments.base;

import androidx.fragment.app.Fragment;

import pl.taldedor.droid.fragments.interfaces.Refreshable;

/**
 * Base of the older list fragments: their hosts refresh them on resume, and their lists lay out
 * rows ahead of the visible ones by getExtraLayoutSpace pixels.
 */
public abstract class BaseFragment extends Fragment implements Refreshable {

    @Override
    public void refresh() {
    }

    protected int getExtraLayoutSpace() {
        return 600;
    }
}
