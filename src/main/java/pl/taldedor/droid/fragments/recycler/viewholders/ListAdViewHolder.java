/*
 * Holds an ad row and exposes its container as a LinearLayout, which ButterKnife assigns from the
 * item view when the holder is constructed, before data binding is attached to the same view.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.list.base.BaseViewHolder;

public class ListAdViewHolder extends BaseViewHolder {
    @BindView(R.id.container)
    public LinearLayout container;

    public ListAdViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        androidx.databinding.DataBindingUtil.bind(itemView);
    }
}
