/*
 * Shows private-message conversations in the profile row layout: the author's login coloured by
 * group, the avatar, a frame coloured by sex, the time since the last message, and a highlight for
 * new conversations. Each call inflates a fresh row and ignores convertView, so nothing is
 * recycled and no holder is kept.
 */
package pl.taldedor.droid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import pl.taldedor.droid.data.Pmconversation;
import pl.taldedor.droid.logic.User;

public class ArrayAdapterPmconversationslist extends ArrayAdapter<Pmconversation>{
		
	private ArrayList<Pmconversation> items;
	
	Lazyimages li;
	Context ctx;
	int resource;

		public ArrayAdapterPmconversationslist(Context context, int textViewResourceId,ArrayList<Pmconversation> items) {
			super(context, textViewResourceId, items);
			ctx = context;
			this.items = items;
			li = new Lazyimages(context);
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			Pmconversation item = items.get(position);

			LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = li.inflate(R.layout.item_profile, null);
			TextView login = (TextView)v.findViewById(R.id.login);
			login.setText(item.author);

			Helpers.setColorFromLogin((TextView)v.findViewById(R.id.login), item.author_group);

			ImageView avatar = (ImageView) v.findViewById(R.id.avatar);
			if(avatar != null && User.getShowImagesAvatars()) {
				UrlImageViewHelper.setUrlDrawable(avatar,item.author_avatar);
			}

			// There is no fallback branch; other values leave the layout's own background, which
			// is enough because each row is freshly inflated.
			if(item.author_sex.equals("male")) {
				v.findViewById(R.id.avatarcontainer).setBackgroundColor(v.getResources().getColor(R.color.male));
			}
			else if(item.author_sex.equals("female")) {
				v.findViewById(R.id.avatarcontainer).setBackgroundColor(v.getResources().getColor(R.color.female));
			}

			TextView details = (TextView)v.findViewById(R.id.details);

			
			// Prefixes the relative time from Helpers.dateAgo with a fixed Polish label.
			details.setText("ostatnia wiadomość "+Helpers.dateAgo(item.last_update));

			// The status "new" selects the highlight, in a dark or light variant depending on
			// night mode; every other status uses the read background.
			if(item.status.equals("new")) {
				v.findViewById(R.id.profilecontainer).setBackgroundColor(User.getNightMode() ? ctx.getResources().getColor(R.color.newItemBackground_dark) : ctx.getResources().getColor(R.color.newItemBackground) );
			}
			else {
				v.findViewById(R.id.profilecontainer).setBackgroundColor(ctx.getResources().getColor(R.color.readItemBackground));
			}

			return v;
		}
		
		
	}
