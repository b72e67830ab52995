/*
 * Lists the first page of links for the type named in the intent's "type" extra, and opens a
 * link's details when a row is tapped. onCreate fetches the links with Links.getLinks and installs
 * an ArrayAdapterLinkslist. A click sends the chosen Link's id to LinkdetailsActivity as the "id"
 * extra.
 */
package pl.taldedor.droid.activities;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import pl.taldedor.droid.ArrayAdapterLinkslist;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Link;
import pl.taldedor.droid.logic.Links;

public class PopularActivity extends ListActivity {

	protected Context context;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		// getExtras() is used without a null check, so the activity must be started with a "type"
		// extra.
		String type = (String) getIntent().getExtras().get("type");
		drawLinks(type);
		setContentView(R.layout.linkslist);
		setTitle("Ostatnio popularne");
	}

	private void drawLinks(String type) {
		// Fetches only the first page, on the UI thread, before the layout is set.
		ArrayList<Link> links = Links.getLinks(context, type, 1);

        int layoutId = android.R.layout.activity_list_item;

        ArrayAdapterLinkslist linksListAdapterInstance = new ArrayAdapterLinkslist(this, layoutId, links);

        setListAdapter(linksListAdapterInstance);
	}

	@Override
	protected void onListItemClick(ListView list, View view, int position,
			long id) {
		Intent linkdetails = new Intent(this, LinkdetailsActivity.class);

		// Items come from the ArrayAdapterLinkslist built on the fetched list, so each one is a
		// Link, and its id is passed as a string.
		Link link = (Link) list.getItemAtPosition(position);

		linkdetails.putExtra("id", link.id.toString());

		startActivity(linkdetails);
	}

}
