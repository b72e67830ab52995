/*
 * Lays out voters as text rows, each labelled with its author's login, and passes taps to the
 * given listener.
 */
package pl.taldedor.droid.fragments.lists.sources;

import android.content.Context;

import java.util.List;

import pl.taldedor.droid.data.wykopapiv2.Upvoter;
import pl.taldedor.droid.fragments.list.adapters.TextLoader;

/**
 * Rows of voters, each by its login.
 */
public class UpvotersDataSource extends TextLoader<Upvoter> {
    public UpvotersDataSource(Context context, List<Upvoter> upvoters, OnItemClick<Upvoter> listener) {
        super(context, upvoters, upvoter -> upvoter.author.getLogin(), listener);
    }
}
