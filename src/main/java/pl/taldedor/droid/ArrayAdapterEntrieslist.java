/*
 * Builds one row per Entry from the item_entry layout, filling in the HTML body with tappable
 * links, the relative date, the coloured author name, the avatar, a colour behind the avatar
 * chosen from author_sex, and a comment count that is hidden unless positive.
 */
package pl.taldedor.droid;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.ArrayList;

import pl.taldedor.droid.data.Entry;
import pl.taldedor.droid.logic.User;

public class ArrayAdapterEntrieslist extends ArrayAdapter<Entry>
{
	Context context;
	private ArrayList<Entry> items;
	int resource;

	Lazyimages li;
	
	public ArrayAdapterEntrieslist(Context context, int resource, ArrayList<Entry> items)
	{
		super(context, resource, items);
		this.context = context;
		this.items = items;

		this.li = new Lazyimages(context);
	}
	
	/**
	 * Inflates a new row on every call and ignores convertView, so nothing carries over between
	 * entries, at the cost of one inflation and all the view lookups per row.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Entry entry = items.get(position);
		
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vi.inflate(R.layout.item_entry, null);

		ImageView avatar = (ImageView)v.findViewById(R.id.authoravatar);
		
		TextView entryBody = (TextView)v.findViewById(R.id.entryBody);
		entryBody.setText(Html.fromHtml(entry.body));
		entryBody.setMovementMethod(BodyLinkMovement.getInstance(context));
		
		TextView entryDate = (TextView)v.findViewById(R.id.entryDate);
		entryDate.setText(Helpers.dateAgo(entry.date));
		
		TextView entryAuthor = (TextView)v.findViewById(R.id.entryAuthor);
		entryAuthor.setText(entry.author);
		Helpers.setColorFromLogin(entryAuthor, entry.author_group);
		
		// The avatar image loads only when avatars are enabled in the user settings.
		if(avatar != null && User.getShowImagesAvatars())
		{
			UrlImageViewHelper.setUrlDrawable(avatar, entry.author_avatar_med);
		}
		
		// Anything other than "male" or "female" gives a transparent background behind the avatar.
		if(entry.author_sex.equals("male"))
			v.findViewById(R.id.authoravatarcontainer).setBackgroundColor(v.getResources().getColor(R.color.male));
		else if(entry.author_sex.equals("female"))
			v.findViewById(R.id.authoravatarcontainer).setBackgroundColor(v.getResources().getColor(R.color.female));
		else
			v.findViewById(R.id.authoravatarcontainer).setBackgroundColor(v.getResources().getColor(R.color.transparent));

		TextView linkInformation = (TextView)v.findViewById(R.id.entryExtra);
		// A positive comments_count is shown as plain text, so 12 becomes "12"; zero or a negative
		// count hides the view.
		if(entry.comments_count > 0) {
			linkInformation.setText(""+entry.comments_count);
			linkInformation.setVisibility(TextView.VISIBLE);
		}
		else
			linkInformation.setVisibility(TextView.GONE);

	
		return v;
	}
}
