/*
 * Shows Notification objects as rows, each with a background marking it new or read, the body text
 * with its leading author name coloured and bold, and an optional avatar. The list lives in a
 * field that getCount and getView both read, so updateItems changes what the list shows. Rows are
 * recycled through a ViewHolder stored as the view's tag.
 */
package pl.taldedor.droid;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import pl.taldedor.droid.data.Notification;
import pl.taldedor.droid.logic.User;

public class ArrayAdapterNotificationslist extends ArrayAdapter<Notification>{
		
	private ArrayList<Notification> items;
	
	Lazyimages li;
	Context ctx;
	int resource;

		public ArrayAdapterNotificationslist(Context context, int textViewResourceId,ArrayList<Notification> items) {
			super(context, textViewResourceId, items);
			ctx = context;
			this.items = items;
			li = new Lazyimages(context);
		}

		/**
		 * Caches the row's child views; it is stored as the tag of each inflated item_notification
		 * row.
		 */
		private class ViewHolder {
			ImageView avatar;
			TextView body;
			View notificationContainer;
		}

	    /**
	     * Stores the given list itself without copying, then notifyDataSetChanged makes the list
	     * call getCount and getView again.
	     */
	    public void updateItems(ArrayList<Notification> notifications) {
	    	this.items = notifications;
	    	notifyDataSetChanged(); 
	    }

	    @Override
	    public int getCount() {
	    	return this.items.size(); 
	    }

		@Override
		public View getView(final int position, View v, final ViewGroup parent) {
			final ViewHolder viewHolder;
			
			if (v == null) {
				LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.item_notification, null);
				viewHolder = new ViewHolder();
				viewHolder.avatar = (ImageView)v.findViewById(R.id.senderavatar);
				viewHolder.body = (TextView)v.findViewById(R.id.body);
				viewHolder.notificationContainer = v.findViewById(R.id.notificationContainer);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder)v.getTag();
			}
			
			Notification n = items.get(position);
			if (n != null) {
				if(User.getNightMode()) {
					// New notifications use a dark or light highlight depending on night mode;
					// read ones use the same background in both modes.
					viewHolder.notificationContainer.setBackgroundColor(n.isnew ? ctx.getResources().getColor(R.color.newItemBackground_dark) : ctx.getResources().getColor(R.color.readItemBackground) );
				}
				else {
					viewHolder.notificationContainer.setBackgroundColor(n.isnew ? ctx.getResources().getColor(R.color.newItemBackground) : ctx.getResources().getColor(R.color.readItemBackground) );
				}
				SpannableString text = new SpannableString(n.body);
				if(n.author != null) {
					// Styles the first n.author.length() characters of the body, so the body is
					// expected to start with the author's login; for the author "abc", characters
					// 0 to 3 are coloured and bolded.
					text.setSpan(new ForegroundColorSpan(Helpers.loginColor(n.author_group)), 0, n.author.length(), 0);
					text.setSpan(new StyleSpan(Typeface.BOLD), 0, n.author.length(), 0);
				}
				viewHolder.body.setText(text, TextView.BufferType.SPANNABLE);
				if(viewHolder.avatar != null) {
					if(n.author_avatar_lo != null && User.getShowImagesAvatars()) {
						UrlImageViewHelper.setUrlDrawable(viewHolder.avatar,n.author_avatar_lo);
						viewHolder.avatar.setVisibility(View.VISIBLE);
					}
					else {
						// INVISIBLE keeps the avatar's space, so text stays aligned on rows whose
						// avatar is hidden.
						viewHolder.avatar.setVisibility(View.INVISIBLE);
					}
				}
			}
			return v;
		}
	}
