/*
 * Holds a related-item row's plus and minus buttons, bound by ButterKnife, and the row's data
 * binding, which getBinding returns so callers can set layout variables.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.list.base.BaseViewHolder;

public class RelatedViewHolder extends BaseViewHolder {

    @BindView(R.id.plusBtn)
    public View plusBtn;
    @BindView(R.id.minusBtn)
    public View minusBtn;
    private ViewDataBinding binding;


    public RelatedViewHolder(View itemView) {
        super(itemView);
        // ButterKnife fills both button fields from itemView before the data binding is attached.
        ButterKnife.bind(this,itemView);
        binding = androidx.databinding.DataBindingUtil.bind(itemView);
    }

    public ViewDataBinding getBinding() {
        return binding;
    }

}
