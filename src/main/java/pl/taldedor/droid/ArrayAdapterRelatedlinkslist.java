/*
 * Shows Relatedlink items in two forms. A link with entry_count below 1 shows its title, its URL
 * and a vote count coloured by sign. Any other link shows its URL as the title and a visit count,
 * with the vote field left blank. Rows are recycled through convertView, and their views are
 * looked up by id on each bind.
 */
package pl.taldedor.droid;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import pl.taldedor.droid.data.Relatedlink;

public class ArrayAdapterRelatedlinkslist extends ArrayAdapter<Relatedlink>{
		
	private ArrayList<Relatedlink> items;
	
	int resource;

	/**
	 * Taken from the first row ever inflated, so a zero count can go back to the layout's default
	 * colour after the row was green or red.
	 */
	private ColorStateList defaultVoteColors;

		public ArrayAdapterRelatedlinkslist(Context context, int textViewResourceId,ArrayList<Relatedlink> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.item_relatedlink, null);
				if (defaultVoteColors == null)
					defaultVoteColors = ((TextView)v.findViewById(R.id.voteCount)).getTextColors();
			}

			Relatedlink link = items.get(position);
			
			if (link != null) {
				TextView linkTitle = (TextView)v.findViewById(R.id.title);
				TextView linkUrl = (TextView)v.findViewById(R.id.url);
				TextView voteCount = (TextView)v.findViewById(R.id.voteCount);
				
				// For example, entry_count 0 shows the vote view, while 12 shows the URL and "12
				// wejść".
				if(link.entry_count < 1) {
					linkTitle.setText(link.title);
					linkUrl.setText(link.url);
					voteCount.setText(""+link.vote_count);
				
					// Positive votes are green and negative votes are red. Zero uses the layout's
					// default text colour.
					if(link.vote_count > 0)
						voteCount.setTextColor(Color.rgb(42, 112, 23));
					else if(link.vote_count < 0)
						voteCount.setTextColor(Color.rgb(197, 24, 24));
					else if(defaultVoteColors != null)
						voteCount.setTextColor(defaultVoteColors);
				}
				else {
					// The vote colour is not reset here, but it does not matter because the vote
					// text is set empty.
					linkTitle.setText(link.url);
					linkUrl.setText(link.entry_count+" wejść");
					voteCount.setText("");
				}
			}
			
			return v;
		}
		
		
	}
