/*
 * Holds a link row's preview image and first tag view, bound by ButterKnife, plus the row's data
 * binding exposed through getBinding for setting layout variables.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.list.base.BaseViewHolder;

public class LinkViewHolder extends BaseViewHolder {

    @BindView(R.id.previewImage)
    public ImageView previewImage;
    /**
     * The field name differs from the layout ID first_tag; the binding maps one to the other.
     */
    @BindView(R.id.first_tag)
    public View firstTag;
    private ViewDataBinding binding;


    public LinkViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        binding = androidx.databinding.DataBindingUtil.bind(itemView);
    }

    public ViewDataBinding getBinding() {
        return binding;
    }

}
