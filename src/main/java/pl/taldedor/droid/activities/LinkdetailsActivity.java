package pl.taldedor.droid.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.taldedor.droid.ArrayAdapterCommentslist;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Comment;
import pl.taldedor.droid.data.Link;
import pl.taldedor.droid.logic.Comments;
import pl.taldedor.droid.logic.Links;

/**
 * Link z komentarzami. Link przychodzi jako "link" (Bundle) albo jako "id"; "commentId" wskazuje
 * komentarz, do którego przewinąć listę.
 */
public class LinkdetailsActivity extends ActionbarActivity {

	Link link;
	ArrayList<Comment> comments = new ArrayList<Comment>();
	ArrayAdapterCommentslist commentsListAdapterInstance;
	ListView mainList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linkdetails);
		setTitle("Znalezisko");
		if (getIntent().hasExtra("link")) {
			link = new Link(getIntent().getExtras().getBundle("link"));
			showLink();
		}
		mainList = (ListView) findViewById(R.id.mainlist);
		commentsListAdapterInstance = new ArrayAdapterCommentslist(this, android.R.layout.activity_list_item, comments);
		mainList.setAdapter(commentsListAdapterInstance);
		new LoadLinkTask().execute(link != null ? "" + link.id : getIntent().getExtras().get("id").toString());
		attachSlidingMenu();
	}

	protected void showLink() {
		((TextView) findViewById(R.id.LinkTitle)).setText(Html.fromHtml(link.title));
		((TextView) findViewById(R.id.LinkDesc)).setText(Html.fromHtml(link.description));
		((TextView) findViewById(R.id.linkInformation)).setText("+" + link.vote_count + " | " + link.author);
		mGaTracker.sendView("/link/" + link.id);
	}

	private class LoadLinkTask extends AsyncTask<String, Void, ArrayList<Comment>> {
		@Override
		protected ArrayList<Comment> doInBackground(String... id) {
			while (loginInProgress) {}
			if (link == null) {
				link = Links.getLink(context, id[0]);
				if (link == null) {
					return null;
				}
			}
			return Comments.getComments(context, id[0]);
		}

		@Override
		protected void onPostExecute(ArrayList<Comment> result) {
			if (result == null) {
				showError(Links.getError());
				return;
			}
			showError(Comments.getError());
			showLink();
			comments.addAll(result);
			commentsListAdapterInstance.notifyDataSetChanged();
			if (getIntent().hasExtra("commentId")) {
				mainList.setSelection(commentsListAdapterInstance.findComment(getIntent().getExtras().getInt("commentId")));
			}
		}
	}
}
