package pl.taldedor.droid.fragments.list.items;

/**
 * The row at the end of a list while its next page loads.
 */
public class LoadingItem {
}
