/*
 * Binds Mycomment objects to rows of the item_comment layout, reusing recycled rows through a
 * ViewHolder kept in the row tag. getView fills author, age and app, the HTML body, a signed and
 * coloured vote count that is hidden at zero, the avatar, a fixed 24 dp left indent and an
 * optional embed preview that opens its address on tap. findComment maps an id to a position, and
 * updateVotes writes a new count, flips user_vote between 0 and 1 and refreshes the list itself.
 */
package pl.taldedor.droid;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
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

import pl.taldedor.droid.data.Mycomment;
import pl.taldedor.droid.logic.User;

public class ArrayAdapterMycommentslist extends ArrayAdapter<Mycomment> {

	/**
	 * Same list reference passed to the superclass; getView, findComment and updateVotes all read
	 * and write it.
	 */
	private ArrayList<Mycomment> items;
	int resource;
	private Context ctx;
	/**
	 * Controls whether the body gets BodyLinkMovement; true unless the four-argument constructor
	 * passes false.
	 */
	private boolean handleLinksClicks = true;

	public ArrayAdapterMycommentslist(Context context, int resource, ArrayList<Mycomment> items) 
	{
		super(context, resource, items);
		this.items = items;
		this.ctx = context;
	}
	
	public ArrayAdapterMycommentslist(Context context, int resource, ArrayList<Mycomment> items,boolean handleLinksClicks) 
	{
		super(context, resource, items);
		this.items = items;
		this.ctx = context;
		this.handleLinksClicks = handleLinksClicks;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder viewHolder;

		// Row views are looked up once at inflation and kept in the tag; a recycled row reuses the
		// cached holder.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.item_comment, null);

			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) v.findViewById(R.id.avatar);
			viewHolder.author = (TextView) v.findViewById(R.id.author);
			viewHolder.date = (TextView) v.findViewById(R.id.date);
			viewHolder.vote_count = (TextView) v.findViewById(R.id.votes);
			viewHolder.body = (TextView) v.findViewById(R.id.body);
			viewHolder.embedContainer = (FrameLayout) v.findViewById(R.id.embedContainer);
			viewHolder.avatarContainer = v.findViewById(R.id.avatarcontainer);
			
			viewHolder.embedPlay = (ImageView) v.findViewById(R.id.embedPlay);
			viewHolder.embedPrev = (ImageView) v.findViewById(R.id.embed);

			viewHolder.commentBlock = v.findViewById(R.id.commentBlock);
			
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}

		Mycomment comment = items.get(position);
		// Descendant focus is blocked so focus stays with the row rather than with child views
		// such as the link-aware body.
		if (comment != null) {
			
			((ViewGroup)v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			
			if (viewHolder.author != null) {
				viewHolder.author.setText(comment.author);
				Helpers.setColorFromLogin(viewHolder.author,comment.author_group);
			}

			if (viewHolder.date != null) {
				// Relative age, followed by " | " and the app name only when app is non-empty.
				viewHolder.date.setText(Helpers.dateAgo(comment.date)+(comment.app.equals("")?"":" | "+ comment.app));
			}

			if (viewHolder.body != null) {
				 viewHolder.body.setText(Html.fromHtml(comment.body));
				 if(this.handleLinksClicks)
					 viewHolder.body.setMovementMethod(BodyLinkMovement.getInstance(ctx));
				
			}

			// Skipped when vote_count is null. Positive counts get a + prefix, so 5 shows "+5" and
			// -3 shows "-3", and the text colour follows the sign; a zero count is written as "0"
			// but the view is then hidden.
			if (viewHolder.vote_count != null && comment.vote_count != null) 
			{
				String vC = "";
				
				if(comment.vote_count.intValue() > 0)
					vC = "+"+comment.vote_count;
				else if(comment.vote_count.intValue() == 0)
					vC = "0";
				else
					vC = comment.vote_count.toString();

				viewHolder.vote_count.setText(vC);
				
				if(comment.vote_count.intValue() > 0)
					viewHolder.vote_count.setTextColor(Color.rgb(42, 112, 23));
				else if(comment.vote_count.intValue() < 0)
					viewHolder.vote_count.setTextColor(Color.rgb(197, 24, 24));
				else
					viewHolder.vote_count.setTextColor(Color.rgb(94, 94, 94));
				
				if(comment.vote_count.intValue() == 0)
					viewHolder.vote_count.setVisibility(TextView.GONE);
				else
					viewHolder.vote_count.setVisibility(TextView.VISIBLE);
			}
			if (viewHolder.avatar != null && User.getShowImagesAvatars()) {
				UrlImageViewHelper.setUrlDrawable(viewHolder.avatar, comment.author_avatar_lo);
			}
			
			// Anything other than "male" or "female" resets the avatar frame to transparent,
			// clearing a colour left on a recycled row.
			if(comment.author_sex.equals("male"))
				viewHolder.avatarContainer.setBackgroundColor(v.getResources().getColor(R.color.male));
			else if(comment.author_sex.equals("female"))
				viewHolder.avatarContainer.setBackgroundColor(v.getResources().getColor(R.color.female));
			else
				viewHolder.avatarContainer.setBackgroundColor(v.getResources().getColor(R.color.transparent));

			// Every row gets the same left indent of 24 dp, converted to pixels with the screen
			// density: at density 2.0 that is 48 pixels. The layout params are rebuilt on each
			// bind.
			LinearLayout.LayoutParams lp =
		        	new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
	        			   LinearLayout.LayoutParams.WRAP_CONTENT);
			DisplayMetrics scale = v.getResources().getDisplayMetrics();
			lp.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,24, scale), 0, 0, 0);
			viewHolder.commentBlock.setLayoutParams(lp);
			
			
			if(viewHolder.embedPrev != null)
			{
					// A non-empty preview shows the embed frame, with a play overlay only for type
					// "video"; the preview image loads only when comment images are enabled. An
					// empty preview hides both frame and image.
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
						// The listener is replaced on every bind and captures this comment's url,
						// so a recycled row opens the current embed.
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
	 * Returns the index of the first comment whose id equals id, comparing with intValue(); with
	 * no match it returns 0, which is also the result for a match at index 0.
	 */
	public int findComment(int id) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).id.intValue() == id)
				return i;
		}

		return 0;
	}

	/**
	 * Stores the new count and toggles user_vote with abs(user_vote - 1): 0 becomes 1 and 1
	 * becomes 0. c is the object already in the list, and notifyDataSetChanged redraws the rows so
	 * the new count shows.
	 */
	public void updateVotes(int position, int vote) {
		Mycomment c = items.get(position);
		c.vote_count = vote;
		c.user_vote = Math.abs(c.user_vote - 1);
		items.set(position, c);
		ArrayAdapterMycommentslist.this.notifyDataSetChanged();
	}

	/**
	 * Cached child views of one row, stored in the row tag.
	 */
	private class ViewHolder {
		ImageView avatar;
		TextView author;
		TextView date;
		TextView vote_count;
		TextView body;

		FrameLayout embedContainer;
		ImageView embedPlay;
		ImageView embedPrev;
		
		View avatarContainer;
		View commentBlock;
	}
}
