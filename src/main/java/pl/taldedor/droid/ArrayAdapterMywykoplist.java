/*
 * Binds a list of Myentries to list rows using two layouts, picked by each entry's type string.
 * "link" rows show a title, the author, a vote count, a comment count and a preview image. "entry"
 * rows show an HTML body, the date and app, the author, an optional embed preview, an avatar with
 * a frame coloured by sex, and a signed vote count coloured by its sign. getItemViewType maps
 * "link" to 0 and anything else to 1, so the list hands getView only recycled rows of the same
 * kind. getView inflates a layout and stores a holder as the view's tag, or takes the holder back
 * from a recycled row's tag. User settings decide whether embed previews and avatars are
 * downloaded.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import pl.taldedor.droid.data.Myentries;
import pl.taldedor.droid.logic.User;

public class ArrayAdapterMywykoplist extends ArrayAdapter<Myentries>{
		
	/**
	 * The same list given to the superclass; getItemViewType and getView index into it directly.
	 */
	private ArrayList<Myentries> items;
	
	Lazyimages li;
	private LayoutInflater mInflater;
	int resource;
	Context context;

		public ArrayAdapterMywykoplist(Context context, int textViewResourceId,ArrayList<Myentries> items) {
			super(context, textViewResourceId, items);
			this.context = context;
			this.items = items;
			li = new Lazyimages(context);

			
			this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}
		
		/**
		 * Caches the child views of item_link so a recycled link row skips findViewById; it is
		 * stored as the row's tag.
		 */
		private class LinkViewHolder {
			TextView author;
			TextView description;
			TextView title;
			Button voteBtn;
			TextView information;
			LinearLayout extra;
		}
		/**
		 * Caches the child views of item_entry in the same way for entry rows.
		 */
		private class EntryViewHolder {
			ImageView embedPrev;
			FrameLayout embedContainer;
			ImageView embedPlay;
			Button voteBtn;
			TextView date;
			TextView body;
			TextView author;
			ImageView avatar;
			LinearLayout avatarContainer;
			TextView information;
		}

	    @Override
	    public int getItemViewType(int position) {
	        // The result must stay in the range 0 to getViewTypeCount() - 1, so any type other
	        // than "link" falls into slot 1.
	        return (items.get(position).type.equals("link") ? 0 : 1);
	    }

	    @Override
	    public int getViewTypeCount() {
	        return 2;
	    }
	
		@Override
		public View getView(final int position, View v, final ViewGroup parent) {
			// Returns no row when the position is past the end of the list, for example after the
			// list has shrunk.
			if(items.size() <= position) return null;
			
			// Both holders are created on every call, but only the one matching the entry's type
			// is filled, or replaced by the recycled row's tag; the other stays empty.
			LinkViewHolder linkViewHolder = new LinkViewHolder();
			EntryViewHolder entryViewHolder = new EntryViewHolder();

			final Myentries entry = items.get(position);
			
			if (v == null) {
				if(entry.type.equals("link")) {
					// Link
					v = mInflater.inflate(R.layout.item_link, null);
					linkViewHolder.title = (TextView)v.findViewById(R.id.LinkTitle);
					linkViewHolder.voteBtn = (Button)v.findViewById(R.id.VoteBtn);
					linkViewHolder.description = (TextView)v.findViewById(R.id.LinkDesc);
					linkViewHolder.information = (TextView)v.findViewById(R.id.linkInformation);
					linkViewHolder.extra = (LinearLayout)v.findViewById(R.id.linkExtra);
					linkViewHolder.author = (TextView)v.findViewById(R.id.LinkAuthor);
					v.setTag(linkViewHolder);

				}
			
				if(entry.type.equals("entry")) {
					// Entry
					v = mInflater.inflate(R.layout.item_entry, null);
					entryViewHolder.body = (TextView)v.findViewById(R.id.entryBody);
					entryViewHolder.date = (TextView)v.findViewById(R.id.entryDate);
					entryViewHolder.author = (TextView)v.findViewById(R.id.entryAuthor);
					entryViewHolder.information = (TextView)v.findViewById(R.id.entryExtra);
					entryViewHolder.embedContainer = (FrameLayout)v.findViewById(R.id.embedContainer);
					entryViewHolder.embedPlay = (ImageView)v.findViewById(R.id.embedPlay);
					entryViewHolder.avatar = (ImageView)v.findViewById(R.id.authoravatar);
					entryViewHolder.embedPrev = (ImageView)v.findViewById(R.id.embed);
					entryViewHolder.avatarContainer = (LinearLayout)v.findViewById(R.id.authoravatarcontainer);
					v.setTag(entryViewHolder);
				}
			
			}
			else {
				// The cast holds because view-type recycling only passes back a row built for the
				// same type, so a link row's tag is always a LinkViewHolder.
				if(entry.type.equals("link")) { linkViewHolder = (LinkViewHolder)v.getTag();}
				if(entry.type.equals("entry")) { entryViewHolder = (EntryViewHolder)v.getTag();}
			}
			
			if(entry.type.equals("link")) {
				linkViewHolder.title.setText(Html.fromHtml(entry.link.title));
				linkViewHolder.author.setText(entry.link.author);
				Helpers.setColorFromLogin(linkViewHolder.author, entry.link.author_group);
				linkViewHolder.voteBtn.setText(entry.link.vote_count.toString());
				
				if(entry.comments.size() > 0) {
					// For 3 comments the label is "| 3 " followed by the word form that
					// Helpers.varietyFromNumber picks from the three given forms for that count.
					linkViewHolder.information.setText("| "+entry.comments.size()+" "+Helpers.varietyFromNumber(entry.comments.size(), new String[] {"komentarz","komentarze","komentarzy"}));
					linkViewHolder.information.setVisibility(View.VISIBLE);
				}
				else {
					linkViewHolder.information.setVisibility(View.GONE);
				}
				
				// Looked up on every bind rather than cached in the holder; the null check covers
				// a layout that has no such view.
				ImageView imgPrev = (ImageView)v.findViewById(R.id.imgPrev);
				if(imgPrev != null) {
					if(entry.link.preview != null) {
						imgPrev.setVisibility(View.VISIBLE);
						UrlImageViewHelper.setUrlDrawable(imgPrev,entry.link.preview);
					}
					else {
						// INVISIBLE keeps the preview's space in the layout, whereas GONE would
						// collapse it.
						imgPrev.setVisibility(View.INVISIBLE);
					}
				}
				linkViewHolder.extra.setVisibility(View.VISIBLE);
			}
			
			if(entry.type.equals("entry")) {
				entryViewHolder.body.setText(Html.fromHtml(entry.entry.body));

				// Builds the relative time from Helpers.dateAgo and appends " | app" only when the
				// app name is non-empty.
				entryViewHolder.date.setText(Helpers.dateAgo(entry.entry.date)+(entry.entry.app.equals("") ? "" : " | "+entry.entry.app));
				entryViewHolder.author.setText(entry.entry.author);
				Helpers.setColorFromLogin(entryViewHolder.author, entry.entry.author_group);
				if(entryViewHolder.embedPrev != null) {
					// An empty preview string means there is no embed. Both branches set
					// visibility because a recycled row may still show the previous entry's embed.
					if( ! entry.entry.embed.preview.equals("")) {
						
						// Ustawiamy podgląd
						if(entry.entry.embed.type.equals("video"))
							entryViewHolder.embedPlay.setVisibility(View.VISIBLE);
						else
							entryViewHolder.embedPlay.setVisibility(View.GONE);
						entryViewHolder.embedContainer.setVisibility(View.VISIBLE);
						entryViewHolder.embedPrev.setVisibility(View.VISIBLE);
						// The container stays visible even when comment images are turned off;
						// only the download is skipped.
						if(User.getShowImagesComments())
							UrlImageViewHelper.setUrlDrawable(entryViewHolder.embedPrev,entry.entry.embed.preview);
						// Copied into a final local so the anonymous listener can use it; a tap
						// starts whatever intent Helpers.analizeUrl builds for the URL.
						final String embedUrl = entry.entry.embed.url;
						entryViewHolder.embedPrev.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								v.getContext().startActivity(Helpers.analizeUrl(context, embedUrl));
							}
						});
					}
					else {
						entryViewHolder.embedContainer.setVisibility(View.GONE);
						entryViewHolder.embedPrev.setVisibility(View.GONE);
					}
				}
				
				if(entryViewHolder.avatar != null && User.getShowImagesAvatars()) {
					UrlImageViewHelper.setUrlDrawable(entryViewHolder.avatar,entry.entry.author_avatar_med);
				}

				// Every branch sets a colour, including transparent, so a recycled row never keeps
				// the previous author's colour.
				if(entry.entry.author_sex.equals("male")) {
					entryViewHolder.avatarContainer.setBackgroundColor(v.getResources().getColor(R.color.male));
				}
				else if(entry.entry.author_sex.equals("female")) {
					entryViewHolder.avatarContainer.setBackgroundColor(v.getResources().getColor(R.color.female));
				}
				else {
					entryViewHolder.avatarContainer.setBackgroundColor(v.getResources().getColor(R.color.transparent));
				}
				
				// Formats the vote count with its sign: 5 becomes "+5", 0 becomes "0", and -3
				// becomes "-3".
				String vC = "";
				if(entry.entry.vote_count > 0)
					vC = "+"+entry.entry.vote_count;
				else if(entry.entry.vote_count == 0)
					vC = "0";
				else
					vC = ""+entry.entry.vote_count;
					
				entryViewHolder.information.setText(vC);
				if(entry.entry.vote_count > 0)
					entryViewHolder.information.setTextColor(Color.rgb(42, 112, 23));
				else if(entry.entry.vote_count < 0)
					entryViewHolder.information.setTextColor(Color.rgb(197, 24, 24));
				else
					entryViewHolder.information.setTextColor(Color.rgb(94, 94, 94));
				
				// A zero count hides the field, so the "0" text and grey colour set above are
				// never seen.
				if(entry.entry.vote_count == 0)
					entryViewHolder.information.setVisibility(View.GONE);
				else
					entryViewHolder.information.setVisibility(View.VISIBLE);
				
				if(entry.entry.comments_count > 0) {
					// Appends to the date text built above, for example "… | 2 " plus the form
					// chosen for 2.
					entryViewHolder.date.setText(entryViewHolder.date.getText() + " | " + entry.entry.comments_count + " "+Helpers.varietyFromNumber(entry.entry.comments_count, new String[] {"odpowiedź","odpowiedzi","odpowiedzi"}));
				}
			}
	
			return v;
		}
	}
