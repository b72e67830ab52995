/*
 * Fills one list row per voter from the list passed to the constructor, using the recycled row
 * when there is one and inflating a new one otherwise. Each row gets the login in the voter
 * group's colour, an optional bury-reason line, an avatar loaded from the voter's URL when the
 * user allows avatars, and a background behind the avatar chosen by sex. The bury-reason strings
 * are read from resources each time a row is inflated.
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

import pl.taldedor.droid.data.Voter;
import pl.taldedor.droid.logic.User;

public class ArrayAdapterVoters extends ArrayAdapter<Voter> {

	private ArrayList<Voter> voters;
	int resource;
	String[] buriesReasons;
	Lazyimages li;

	public ArrayAdapterVoters(Context context, int textViewResourceId,
			ArrayList<Voter> voters) {
		super(context, textViewResourceId, voters);
		// Kept so that getView reads the same list the superclass counts positions in.
		this.voters = voters;
		this.li = new Lazyimages(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.item_profile, null);
			// The first getView call always inflates a row, because no recycled row exists yet, so
			// this array is set before any reason is looked up.
			this.buriesReasons = v
					.getResources().getStringArray(R.array.buryreasons);
		}
		Voter voter = voters.get(position);

		if (voter != null) {
			TextView textView;

			textView = (TextView) (v.findViewById(R.id.login));
			textView.setText(voter.author);
			((TextView) (v.findViewById(R.id.login))).setTextColor(Helpers
					.loginColor(voter.author_group.intValue()));
			Helpers.setColorFromLogin((TextView) v.findViewById(R.id.login),
					voter.author_group);
			TextView details = (TextView) v.findViewById(R.id.details);
			// Reason codes start at 1 while the array starts at 0, so reason 3 shows
			// buriesReasons[2] and 0 hides the line. Both branches set visibility so that a
			// recycled row does not keep the previous voter's reason.
			if (voter.reason.intValue() > 0) {
				details.setText(buriesReasons[voter.reason.intValue()-1]);
				details.setVisibility(View.VISIBLE);
			} else {
				details.setVisibility(View.GONE);
			}

			ImageView image = (ImageView) v.findViewById(R.id.avatar);

			// With avatars turned off no image is requested, and the view keeps whatever it
			// already showed.
			if (image != null && User.getShowImagesAvatars()) {
				UrlImageViewHelper.setUrlDrawable(image, voter.avatar);
			}
			// Only "male" and "female" set a background colour; any other value clears the
			// background the reused row already had.
			if (voter.sex.equals("male")) {
				v.findViewById(R.id.avatarcontainer).setBackgroundColor(
						v.getResources().getColor(R.color.male));
			} else if (voter.sex.equals("female")) {
				v.findViewById(R.id.avatarcontainer).setBackgroundColor(
						v.getResources().getColor(R.color.female));
			} else {
				v.findViewById(R.id.avatarcontainer).setBackgroundResource(0);
			}

		}
		return v;
	}

}
