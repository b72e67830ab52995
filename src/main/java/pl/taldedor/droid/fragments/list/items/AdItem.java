package pl.taldedor.droid.fragments.list.items;

/**
 * An ad row, one in every requestLimit rows.
 */
public class AdItem {
    public final int requestLimit;

    public AdItem(int requestLimit) {
        this.requestLimit = requestLimit;
    }
}
