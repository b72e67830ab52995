/*
 * Shows Profile objects as rows with the login coloured by group, the large avatar and an avatar
 * frame coloured by sex. convertView is reused when given, but no holder is kept, so each bind
 * looks up its views by id.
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

import pl.taldedor.droid.data.Profile;
import pl.taldedor.droid.logic.User;

public class ArrayAdapterProfileslist extends ArrayAdapter<Profile>{
		
	private ArrayList<Profile> profiles;
	
	Lazyimages li;
	int resource;

		public ArrayAdapterProfileslist(Context context, int textViewResourceId,ArrayList<Profile> profiles) {
			super(context, textViewResourceId, profiles);
			this.profiles = profiles;
			li = new Lazyimages(context);
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;
			if (v == null) {
				LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = li.inflate(R.layout.item_profile, null);
			}

			Profile profile = profiles.get(position);
			
			// A null profile leaves the inflated or recycled row as it is.
			if (profile != null) {
				
				TextView login = (TextView)v.findViewById(R.id.login);
				
				login.setText(profile.login);
				
				Helpers.setColorFromLogin((TextView)v.findViewById(R.id.login), profile.author_group);

				ImageView avatar = (ImageView) v.findViewById(R.id.avatar);
				// The avatar is only loaded when the user has enabled avatar images; otherwise a
				// recycled row keeps whatever image it last showed.
				if(avatar != null && User.getShowImagesAvatars()) {
					UrlImageViewHelper.setUrlDrawable(avatar,profile.avatar_big);
				}
				
				if(profile.sex.equals("male")) {
					v.findViewById(R.id.avatarcontainer).setBackgroundColor(v.getResources().getColor(R.color.male));
				}
				else if(profile.sex.equals("female")) {
					v.findViewById(R.id.avatarcontainer).setBackgroundColor(v.getResources().getColor(R.color.female));
				}
				else {
					// Resource 0 clears the background, so a row recycled from a male or female
					// profile loses the old colour.
					v.findViewById(R.id.avatarcontainer).setBackgroundResource(0);
				}
			}
			
			return v;
		}
		
		
	}
