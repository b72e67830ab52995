package pl.taldedor.droid.fragments.lists.listeners;

import android.view.View;

import pl.taldedor.droid.data.wykopapiv2.Link;

/**
 * Told of a tap on a link's row, or on its action.
 */
public interface LinkClickListener {
    void onLinkAction(Link link, int position);

    void onLinkClick(Link link, int position, View view);
}
