/*
 * Holds one conversation row's item view and exposes its text view, which ButterKnife assigns in
 * the constructor, together with the row's data binding for code that fills the row.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.list.base.BaseViewHolder;

public class ConversationViewHolder extends BaseViewHolder {


    private ViewDataBinding binding;


    @BindView(R.id.textContent)
    public TextView textContent;
    public ConversationViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        // Kept in a field so callers can reach the row's layout variables through getBinding.
        binding = androidx.databinding.DataBindingUtil.bind(itemView);
    }
    public ViewDataBinding getBinding() {
        return binding;
    }

}
