/*
 * Holds the views of one link-comment row: text, hidden-content and embed areas, favourite, plus,
 * minus and other action buttons, the vote counter and author views, along with the row's data
 * binding. The constructor binds the annotated fields through ButterKnife first and then attaches
 * the data binding that getBinding returns.
 */
package pl.taldedor.droid.fragments.recycler.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.taldedor.droid.R;
import pl.taldedor.droid.fragments.list.base.BaseViewHolder;
import pl.taldedor.droid.widgets.LinkComentVoteView;

public class LinkCommentViewHolder extends BaseViewHolder {
    @BindView(R.id.contentHidden)
    public View contentHidden;
    @BindView(R.id.embedView)
    public View embedView;
    @BindView(R.id.textContent)
    public TextView textContent;
    @BindView(R.id.favBtn)
    public View favBtn;
    @BindView(R.id.plusBtn)
    public View plusBtn;
    @BindView(R.id.minusBtn)
    public View minusBtn;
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
     * Typed as LinkComentVoteView, unlike the VoteView of entry comments, so the layout's
     * voteCount must be that widget or binding throws.
     */
    @BindView(R.id.voteCount)
    public LinkComentVoteView voteCount;
    @BindView(R.id.userActions)
    public View userActions;
    @BindView(R.id.avatar)
    public View avatar;
    @BindView(R.id.login)
    public View login;

    private ViewDataBinding binding;
    public LinkCommentViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this,itemView);
        binding = androidx.databinding.DataBindingUtil.bind(itemView);
    }

    public ViewDataBinding getBinding() {
        return binding;
    }

}
