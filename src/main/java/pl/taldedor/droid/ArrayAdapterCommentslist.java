/*
 * Binds Comment objects to rows of the item_comment layout, reusing recycled rows through a
 * ViewHolder kept in each row's tag. getView reads the comment at a position and sets the row
 * background from its status, the author, age and app, the HTML body, the votes, the avatar, a
 * left indent for replies and an optional embed preview that opens its address on tap. findComment
 * maps a comment id to its list position, and updateVotes writes new counts into the stored
 * comment. The items list is the same reference handed to ArrayAdapter, so the adapter and these
 * methods see the same data.
 */
package pl.taldedor.droid;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import pl.taldedor.droid.data.Comment;
import pl.taldedor.droid.data.CommentVote;
import pl.taldedor.droid.logic.User;

public class ArrayAdapterCommentslist extends ArrayAdapter<Comment> 
{
	/**
	 * Same list reference passed to the superclass; getView, findComment and updateVotes all index
	 * into it.
	 */
	private ArrayList<Comment> items;
	int resource;
	private Context ctx;
	/**
	 * When true, the body TextView gets BodyLinkMovement so links inside it react to taps; the
	 * three-argument constructor leaves it true.
	 */
	private boolean handleLinksClicks = true;
	
	public ArrayAdapterCommentslist(Context context, int resource, ArrayList<Comment> items)
	{
			super(context, resource, items);
			this.items = items;
			this.ctx = context;
	}
	
	/**
	 * The Boolean is unboxed on assignment, so passing null throws NullPointerException.
	 */
	public ArrayAdapterCommentslist(Context context, int resource, ArrayList<Comment> items,Boolean handleLinksClicks)
	{
			super(context, resource, items);
			this.items = items;
			this.ctx = context;
			this.handleLinksClicks = handleLinksClicks;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		ViewHolder viewHolder;

		// A null v means no recycled row is available, so a new one is inflated and its child
		// views are looked up once and cached in the tag; otherwise the cached holder is reused
		// without any lookups.
		if(v == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.item_comment, null);
			
			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) v.findViewById(R.id.avatar);
			viewHolder.author = (TextView) v.findViewById(R.id.author);
			viewHolder.date = (TextView) v.findViewById(R.id.date);
			viewHolder.vote_count = (TextView) v.findViewById(R.id.votes);
			viewHolder.body = (TextView) v.findViewById(R.id.body);
			
			viewHolder.embedContainer = (FrameLayout) v.findViewById(R.id.embedContainer);
			viewHolder.embedPlay = (ImageView) v.findViewById(R.id.embedPlay);
			viewHolder.embedPrev = (ImageView) v.findViewById(R.id.embed);
			viewHolder.commentContainer = v.findViewById(R.id.commentcontainer);
			viewHolder.avatarContainer = v.findViewById(R.id.avatarcontainer);
			viewHolder.commentBlock = v.findViewById(R.id.commentBlock);
			
			v.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)v.getTag();
		}
		
		Comment comment = items.get(position);
		// Branches below set both outcomes, such as visible and gone or a transparent colour,
		// because a recycled row keeps whatever the previous comment set. Blocking descendant
		// focus leaves focus with the row itself rather than with children such as the link-aware
		// body.
		if(comment != null) 
		{
			((ViewGroup)v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			// Status "new" and "own" each get their own background, with a dark variant in night
			// mode; any other status gets the read background, which has no night variant.
			if(comment.status.equals("new"))
			{
				viewHolder.commentContainer.setBackgroundColor(User.getNightMode() ? ctx.getResources().getColor(R.color.newItemBackground_dark) : ctx.getResources().getColor(R.color.newItemBackground));
			}
			else if(comment.status.equals("own")) {
				viewHolder.commentContainer.setBackgroundColor((!User.getNightMode()) ? ctx.getResources().getColor(R.color.ownItemBackground):ctx.getResources().getColor(R.color.ownItemBackground_dark));
			}
			else
			{
				viewHolder.commentContainer.setBackgroundColor(ctx.getResources().getColor(R.color.readItemBackground));
			}

			if(viewHolder.author != null) 
			{
				viewHolder.author.setText(comment.author);
				Helpers.setColorFromLogin(viewHolder.author, comment.author_group);
			}
			if(viewHolder.date != null)
			{
				// Shows the relative age, followed by " | " and the app name only when app is
				// non-empty.
				viewHolder.date.setText(Helpers.dateAgo(comment.date)+(comment.app.equals("")?"":" | "+ comment.app));
			}
			if(viewHolder.body != null) 
			{
				// The @ at the start of an href is replaced with the fixed base address, so
				// Html.fromHtml yields an absolute link instead of a bare @name.
				viewHolder.body.setText(Html.fromHtml(comment.body.replaceAll("href=\"@", "href=\"http://www.taldedor.pl/ludzie/")));
				if(this.handleLinksClicks)
					viewHolder.body.setMovementMethod(BodyLinkMovement.getInstance(ctx));
			}
			if(viewHolder.vote_count != null)
			{
				// Deleted comments hide the count; the text is still set below.
				if(comment.deleted){
					viewHolder.vote_count.setVisibility(TextView.GONE);
				}
				else {
					viewHolder.vote_count.setVisibility(TextView.VISIBLE);
				}
				// With separated votes the plus and minus counts are rendered as two coloured HTML
				// spans. Otherwise the net count gets a + prefix when positive, so 4 becomes "+4"
				// and -2 stays "-2", and the text colour follows the sign.
				if(User.getSeparatedVotes()){
					viewHolder.vote_count.setText(Html.fromHtml("<font color='#2A7017'>+"+comment.vote_count_plus + "</font>/<font color='#C51818'>"+comment.vote_count_minus+"</font>"));
				}
				else {
					viewHolder.vote_count.setText( ((comment.vote_count > 0) ? "+":"") +comment.vote_count.toString());
					if(comment.vote_count > 0)
						viewHolder.vote_count.setTextColor(Color.rgb(42, 112, 23));
					else if(comment.vote_count < 0)
						viewHolder.vote_count.setTextColor(Color.rgb(197, 24, 24));
					else if(comment.vote_count == 0)
						viewHolder.vote_count.setTextColor(Color.rgb(94, 94, 94));
				}
			}
			if(viewHolder.avatar != null && User.getShowImagesAvatars())
			{
				UrlImageViewHelper.setUrlDrawable(viewHolder.avatar, comment.author_avatar_lo);
			}
			
			// Avatar frame colour follows author_sex; anything other than "male" or "female"
			// resets it to transparent.
			if(comment.author_sex.equals("male"))
				viewHolder.avatarContainer.setBackgroundColor(v.getResources().getColor(R.color.male));
			else if(comment.author_sex.equals("female"))
				viewHolder.avatarContainer.setBackgroundColor(v.getResources().getColor(R.color.female));
			else
				viewHolder.avatarContainer.setBackgroundColor(v.getResources().getColor(R.color.transparent));

			// Tutaj parsowanie zmiennej parent_id i dodawanie odpowiedniego marginesu
			if (comment.id.intValue() != comment.parent_id.intValue()) // comment is an answer
			{
				// Replies, detected by id differing from parent_id through intValue() because !=
				// on two Integer objects compares references, get a left margin of 25, given in
				// pixels rather than dp.
				LinearLayout.LayoutParams lp =
			       	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
		    			   LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins((int) 25, 0, 0, 0);
				viewHolder.commentBlock.setLayoutParams(lp);
			}
			else	// comment rooted in the main trunk
			{
				// Top-level comments reset the margin to zero, clearing any indent left on a
				// recycled row.
				LinearLayout.LayoutParams lp =
		        	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	        			   LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins((int)0, 0, 0, 0);
				viewHolder.commentBlock.setLayoutParams(lp);
			}
		    
			
			if(viewHolder.embedPrev != null)
				{
					// A non-empty preview address shows the embed frame, with the play overlay
					// only for type "video"; the preview image itself loads only when comment
					// images are enabled.
					if(!comment.embed.preview.equals(""))
					{
						
						if(comment.embed.type.equals("video"))
							viewHolder.embedPlay.setVisibility(ImageView.VISIBLE);
						else
							viewHolder.embedPlay.setVisibility(ImageView.GONE);
						
						viewHolder.embedContainer.setVisibility(FrameLayout.VISIBLE);
						viewHolder.embedPrev.setVisibility(ImageView.VISIBLE);
						if(User.getShowImagesComments())
						{
							UrlImageViewHelper.setUrlDrawable(viewHolder.embedPrev, comment.embed.preview);
						}
						final String embedUrl = comment.embed.url;
						// A fresh listener is set on every bind, capturing this comment's url, so
						// a recycled row opens the current embed; the Intent comes from
						// Helpers.analizeUrl.
						viewHolder.embedPrev.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								v.getContext().startActivity(Helpers.analizeUrl(ctx, embedUrl));
							}
						});
					}
					else{
						viewHolder.embedContainer.setVisibility(FrameLayout.GONE);
						viewHolder.embedPrev.setVisibility(ImageView.GONE);

					}
				}
		}
		return v;
	}
	
	/**
	 * Linear scan for the first comment whose id equals id; if none matches, 0 is returned, the
	 * same value as a match at the first position.
	 */
	public int findComment(int id)
	{
		for(int i = 0;i<items.size();i++)
		{
			if(items.get(i).id == id)
				return i;
		}
		
		return 0;
	}
	
	/**
	 * Copies the three counts from vote and sets user_vote on the stored comment; c is the object
	 * already in the list, so set only stores it back. Nothing here calls notifyDataSetChanged, so
	 * the visible row changes only after the caller refreshes the adapter.
	 */
	public void updateVotes(int position, int userVote,CommentVote vote)
	{
		Comment c = items.get(position);
		c.vote_count = vote.vote_count;
		c.vote_count_minus = vote.vote_count_minus;
		c.vote_count_plus = vote.vote_count_plus;
		c.user_vote = userVote;
		items.set(position, c);
	}
	
	/**
	 * Child views of one row, found once at inflation and stored as the row's tag.
	 */
	private class ViewHolder
	{
		ImageView avatar;
		View avatarContainer;
		TextView author;
		TextView date;
		TextView vote_count;
		TextView body;
		
		FrameLayout embedContainer;
		ImageView embedPlay;
		ImageView embedPrev;
		
		View commentContainer;
		View commentBlock;
	}
}
