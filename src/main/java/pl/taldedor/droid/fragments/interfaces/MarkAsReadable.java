package pl.taldedor.droid.fragments.interfaces;

/**
 * A list whose items can all be marked as read.
 */
public interface MarkAsReadable {
    void markAllAsRead();
}
