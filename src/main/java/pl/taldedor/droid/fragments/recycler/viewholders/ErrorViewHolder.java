/*
 * Holds an error row's item view and a retry button field, which ErrorViewHolder_ViewBinding fills
 * from the row layout when constructed for this holder.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;

import butterknife.BindView;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.list.base.BaseViewHolder;

public class ErrorViewHolder extends BaseViewHolder {
    @BindView(R.id.retryBtn)
    public View retryBtn;
    public ErrorViewHolder(View itemView) {
        super(itemView);
    }

}
