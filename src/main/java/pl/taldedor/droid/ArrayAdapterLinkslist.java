/*
 * Renders Link items with the item_link or item_link_big layout, caching child lookups in a
 * ViewHolder stored as each row's tag. getView styles the vote button from is_hot and user_vote,
 * shows or clears the description according to a user setting and loads a preview image when
 * images are enabled. getCount reports the size of the same list the adapter was built with.
 */
package pl.taldedor.droid;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import pl.taldedor.droid.data.Link;
import pl.taldedor.droid.logic.User;

public class ArrayAdapterLinkslist extends ArrayAdapter<Link>
{
	private ArrayList<Link> items;
	int resource;
	Lazyimages li;
	/**
	 * Selects the big layout and the full preview address; it is read when a row is inflated, so
	 * recycled rows keep the layout they were created with.
	 */
	Boolean useBig = false;
	
	private class ViewHolder
	{
		TextView title;
		TextView description;
		Button   voteBtn;
		ImageView imgPrev;
	}

	public ArrayAdapterLinkslist(Context context, int resource, ArrayList<Link> items)
	{
		super(context, resource, items);
		this.items = items;
		this.li = new Lazyimages(context);
	}
	
	public int getCount()
	{
		return this.items.size();
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent)
	{
		ViewHolder viewHolder;
		
		// A null v means a new row is inflated and its views cached in the tag; a recycled row
		// reuses the cached holder.
		if (v == null)
		{
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			if(useBig) {
				v = vi.inflate(R.layout.item_link_big, null);				
			}
			else {
				v = vi.inflate(R.layout.item_link, null);
			}
			
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) v.findViewById(R.id.LinkTitle);
			viewHolder.voteBtn = (Button) v.findViewById(R.id.VoteBtn);
			viewHolder.description = (TextView) v.findViewById(R.id.LinkDesc); 
			viewHolder.imgPrev = (ImageView)v.findViewById(R.id.imgPrev);
			v.setTag(viewHolder);
		} 
		else
		{
			viewHolder = (ViewHolder)v.getTag();
		}
		
		
		Link link = null;
		// A position past the end of items leaves link null, and the row is returned unbound.
		if(items.size() >= (position+1))
			link = items.get(position);

        if (link != null) 
		{
			// is_hot picks the hot pair of drawables; user_vote equal to the string "false"
			// selects the blue background, and any other value the grey one, each with its own
			// text colour.
			if(link.is_hot)
			{
				if(link.user_vote.equals("false"))
				{
					viewHolder.voteBtn.setBackgroundResource(R.drawable.tv_blue_hot);
					viewHolder.voteBtn.setTextColor(Color.rgb(255, 89, 23));
				}
				else
				{
					viewHolder.voteBtn.setBackgroundResource(R.drawable.tv_grey_hot);
					viewHolder.voteBtn.setTextColor(Color.rgb(176, 176, 176));
				}
			}	
			else
			{
				if(link.user_vote.equals("false"))
				{
					viewHolder.voteBtn.setBackgroundResource(R.drawable.tv_blue);
					viewHolder.voteBtn.setTextColor(Color.rgb(255, 89, 23));
				}
				else
				{
					viewHolder.voteBtn.setBackgroundResource(R.drawable.tv_grey);
					viewHolder.voteBtn.setTextColor(Color.rgb(176, 176, 176));
				}
			}
			if(User.getLinkDesc())
			{
				viewHolder.description.setText(Html.fromHtml(link.description));
				viewHolder.description.setVisibility(TextView.VISIBLE);
			}
			else
			{
				// Text is cleared as well as hidden so a recycled row does not keep the previous
				// link's description.
				viewHolder.description.setText("");
				viewHolder.description.setVisibility(TextView.GONE);
			}
			
			viewHolder.voteBtn.setText(link.vote_count.toString());			
			viewHolder.title.setText(Html.fromHtml(link.title));
			
			if(viewHolder.imgPrev != null)
			{
				
				// A null preview or disabled images hides the image; with the big layout the
				// ",w104h74" fragment is removed from the preview address before loading.
				if(link.preview != null && User.getShowImages())
				{
					viewHolder.imgPrev.setVisibility(ImageView.VISIBLE);
	
					if(!useBig)
						UrlImageViewHelper.setUrlDrawable(viewHolder.imgPrev, link.preview);
					else
						UrlImageViewHelper.setUrlDrawable(viewHolder.imgPrev,link.preview.replace(",w104h74", ""));
				}
				else
				{
					viewHolder.imgPrev.setVisibility(ImageView.GONE);
				}
			}
		}
		return v;
	}
}
