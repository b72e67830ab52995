/*
 * Holds the views of one entry row: text, favourite, vote and action buttons, author views, an
 * info container and a survey container, plus the row's data binding. ButterKnife assigns the
 * annotated fields when the holder is constructed, and getBinding exposes the data binding for
 * setting layout variables.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.list.base.BaseViewHolder;
import pl.taldedor.droid.widgets.VoteView;

public class EntryViewHolder extends BaseViewHolder {

    @BindView(R.id.textContent)
    public TextView textContent;
    @BindView(R.id.favBtn)
    public View favBtn;
    @BindView(R.id.plusBtn)
    public View plusBtn;

    @BindView(R.id.replyBtn)
    public View replyBtn;
    @BindView(R.id.quoteBtn)
    public View quoteBtn;
    @BindView(R.id.deleteBtn)
    public View deleteBtn;
    @BindView(R.id.editBtn)
    public View editBtn;
    @BindView(R.id.reportBtn)
    public View reportBtn;
    /**
     * Typed as VoteView; the layout's view with this ID must be that widget.
     */
    @BindView(R.id.voteCount)
    public VoteView voteCount;
    @BindView(R.id.userActions)
    public View userActions;
    @BindView(R.id.avatar)
    public View avatar;
    @BindView(R.id.login)
    public View login;
    @BindView(R.id.infoContainer)
    public View infoContainer;
    /**
     * Typed as LinearLayout, so the layout's surveyContainer must be one or binding throws.
     */
    @BindView(R.id.surveyContainer)
    public LinearLayout surveyContainer;

    private ViewDataBinding binding;


    public EntryViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        binding = androidx.databinding.DataBindingUtil.bind(itemView);
    }

    public ViewDataBinding getBinding() {
        return binding;
    }

}
