/*
 * Shows private messages in the comment row layout and recycles rows through a ViewHolder stored
 * as the view's tag. Each row shows the author coloured by group, the date with the sending app,
 * an HTML body whose links react through BodyLinkMovement, the avatar, a frame coloured by sex, a
 * new or read background, and an optional embed preview. Tapping the preview starts the intent
 * that Helpers.analizeUrl builds for the embed URL.
 */
package pl.taldedor.droid;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import pl.taldedor.droid.data.Pmmessage;
import pl.taldedor.droid.logic.User;

public class ArrayAdapterPmmessageslist extends ArrayAdapter<Pmmessage>{
		
	private ArrayList<Pmmessage> items;
	
	Lazyimages li;
	Context ctx;
	int resource;

		public ArrayAdapterPmmessageslist(Context context, int textViewResourceId,ArrayList<Pmmessage> items) {
			super(context, textViewResourceId, items);
			ctx = context;
			this.items = items;
			li = new Lazyimages(context);
		}
	
		/**
		 * Caches the child views of item_comment; getView creates it for new rows and reads it
		 * back from the tag of recycled rows.
		 */
		private class ViewHolder {
			ImageView avatar;
			TextView author;
			TextView date;
			TextView body;
			ImageView embedPrev;
			ImageView embedPlay;
			FrameLayout embedContainer;
		}

		@Override
		public View getView(final int position, View v, final ViewGroup parent) {
			final ViewHolder viewHolder;
			
			if (v == null) {
				
				LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				
				v = li.inflate(R.layout.item_comment, null);

				viewHolder = new ViewHolder();
				viewHolder.avatar = (ImageView)v.findViewById(R.id.avatar);
				viewHolder.author = (TextView)v.findViewById(R.id.author);
				viewHolder.date = (TextView)v.findViewById(R.id.date);
				viewHolder.body = (TextView)v.findViewById(R.id.body);
				viewHolder.embedContainer = (FrameLayout)v.findViewById(R.id.embedContainer);
				viewHolder.embedPlay = (ImageView)v.findViewById(R.id.embedPlay);
				viewHolder.embedPrev = (ImageView)v.findViewById(R.id.embed);
				
				v.setTag(viewHolder);
			
			} else {
				// A recycled row keeps the holder it was tagged with when it was first inflated.
				viewHolder = (ViewHolder)v.getTag();
			}

			Pmmessage comment = items.get(position);
			
			if (comment != null) {

				((ViewGroup)v).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

				// Each view is null-checked so a layout without that child is skipped rather than
				// crashing.
				if(viewHolder.author != null) {
					viewHolder.author.setText(comment.author);
					Helpers.setColorFromLogin(viewHolder.author, comment.author_group);
				}

				if(viewHolder.date != null) {
					viewHolder.date.setText(Helpers.dateAgo(comment.date)+(comment.app.equals("") ? "" : " | "+comment.app));
				}

				if(viewHolder.body != null) {
					viewHolder.body.setText((Html.fromHtml(comment.body)));
					// Lets links inside the HTML body respond to taps, using BodyLinkMovement's
					// shared instance.
					viewHolder.body.setMovementMethod(BodyLinkMovement.getInstance(ctx));
				}

				if(viewHolder.avatar  != null && User.getShowImagesAvatars()) {
					UrlImageViewHelper.setUrlDrawable(viewHolder.avatar,comment.author_avatar_lo);
				}

				// Every branch sets a colour, transparent included, so a recycled row does not
				// keep the previous sender's colour.
				if(comment.author_sex.equals("male")) {
					v.findViewById(R.id.avatarcontainer).setBackgroundColor(v.getResources().getColor(R.color.male));
				}
				else if(comment.author_sex.equals("female")) {
					v.findViewById(R.id.avatarcontainer).setBackgroundColor(v.getResources().getColor(R.color.female));
				}
				else {
					v.findViewById(R.id.avatarcontainer).setBackgroundColor(v.getResources().getColor(R.color.transparent));
				}
				// Only the status "new" gets the highlight, dark in night mode and light
				// otherwise; every other status uses the read background.
				if( comment.status.equals("new") ) {
					v.findViewById(R.id.commentcontainer).setBackgroundColor(User.getNightMode() ? ctx.getResources().getColor(R.color.newItemBackground_dark) : ctx.getResources().getColor(R.color.newItemBackground));
				}
				else {
					v.findViewById(R.id.commentcontainer).setBackgroundColor(ctx.getResources().getColor(R.color.readItemBackground));
				}
				if(viewHolder.embedPrev != null) {
					// An empty preview string means there is no embed. Both branches set
					// visibility because the row may be recycled from a message that had one.
					if(! comment.embed.preview.equals("")) {
						// Ustawiamy podgląd
						if(comment.embed.type.equals("video"))
							viewHolder.embedPlay.setVisibility(View.VISIBLE);
						else
							viewHolder.embedPlay.setVisibility(View.GONE);
						viewHolder.embedContainer.setVisibility(View.VISIBLE);
						viewHolder.embedPrev.setVisibility(View.VISIBLE);
						// The embed views are shown even when comment images are off; only the
						// image download is skipped.
						if(User.getShowImagesComments())
							UrlImageViewHelper.setUrlDrawable(viewHolder.embedPrev,comment.embed.preview);
						
						// Captured in a final local for the anonymous click listener.
						final String embedUrl = comment.embed.url;

						viewHolder.embedPrev.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								v.getContext().startActivity(Helpers.analizeUrl(ctx, embedUrl));
							}
						});
					}
					else {
						viewHolder.embedContainer.setVisibility(View.GONE);
						viewHolder.embedPrev.setVisibility(View.GONE);
					}
				}
			}
			
			return v;
		}
	}
