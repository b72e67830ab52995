package pl.taldedor.droid.fragments.list.items;

import pl.taldedor.droid.data.wykopapiv2.Error;

/**
 * The row at the end of a list whose next page failed; its retry button runs retry.
 */
public class ErrorItem {
    public final Error error;
    public final Runnable retry;

    public ErrorItem(Error error, Runnable retry) {
        this.error = error;
        this.retry = retry;
    }
}
