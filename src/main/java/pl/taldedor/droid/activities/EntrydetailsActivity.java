package pl.taldedor.droid.activities;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.taldedor.droid.ArrayAdapterMycommentslist;
import pl.taldedor.droid.EmbedForm;
import pl.taldedor.droid.Helpers;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Entry;
import pl.taldedor.droid.data.Mycomment;
import pl.taldedor.droid.logic.Entries;
import pl.taldedor.droid.logic.User;

/**
 * Wpis mikrobloga ("id") z odpowiedziami; "commentId" wskazuje odpowiedź, do której przewinąć.
 */
public class EntrydetailsActivity extends ActionbarActivity {
	protected static final int ACTIVITY_MENU_EDIT = 1;
	protected static final int COMMENT_CONTEXTMENU_EDIT = 11;

	Entry entry;
	/** What the form edits: an own comment's id, 0 for the own entry; null while it writes a new comment. */
	Integer editing;
	ArrayList<Mycomment> comments = new ArrayList<Mycomment>();
	ArrayAdapterMycommentslist commentsListAdapterInstance;
	ListView mainList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linkdetails);
		setTitle("Wpis");
		mainList = (ListView) findViewById(R.id.mainlist);
		commentsListAdapterInstance = new ArrayAdapterMycommentslist(this, android.R.layout.activity_list_item, comments);
		mainList.setAdapter(commentsListAdapterInstance);
		registerForContextMenu(mainList);
		new LoadEntryTask().execute(getIntent().getExtras().getInt("id"));
		mGaTracker.sendView("/entry/" + getIntent().getExtras().getInt("id"));
		attachSlidingMenu();
	}

	private class LoadEntryTask extends AsyncTask<Integer, Void, Entry> {
		@Override
		protected Entry doInBackground(Integer... id) {
			while (loginInProgress) {}
			return Entries.getEntry(context, id[0]);
		}

		@Override
		protected void onPostExecute(Entry result) {
			if (showError(Entries.getError())) {
				return;
			}
			entry = result;
			((TextView) findViewById(R.id.LinkTitle)).setText(entry.author);
			((TextView) findViewById(R.id.LinkDesc)).setText(Html.fromHtml(entry.body));
			((TextView) findViewById(R.id.linkInformation)).setText("+" + entry.vote_count + " | " + Helpers.dateAgo(entry.date));
			comments.clear();
			comments.addAll(entry.comments);
			invalidateOptionsMenu();
			commentsListAdapterInstance.notifyDataSetChanged();
			if (getIntent().hasExtra("commentId")) {
				mainList.setSelection(commentsListAdapterInstance.findComment(getIntent().getExtras().getInt("commentId")));
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		if (entry != null && User.isLogged() && entry.author.equals(User.getLogin())) {
			menu.add(0, ACTIVITY_MENU_EDIT, 0, "Edytuj wpis");
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() != ACTIVITY_MENU_EDIT) {
			return super.onOptionsItemSelected(item);
		}
		editing = 0;
		((EditText) findViewById(R.id.commentBody)).setText(Html.fromHtml(entry.body).toString());
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		Mycomment comment = comments.get(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		menu.setHeaderTitle("Komentarz");
		if (User.isLogged() && comment.author.equals(User.getLogin())) {
			menu.add(0, COMMENT_CONTEXTMENU_EDIT, 0, "Edytuj");
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == COMMENT_CONTEXTMENU_EDIT) {
			Mycomment comment = comments.get(((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position);
			editing = comment.id;
			((EditText) findViewById(R.id.commentBody)).setText(Html.fromHtml(comment.body).toString());
		}
		return true;
	}

	@Override
	protected void submitCommentForm() {
		TextView commentBody = (TextView) findViewById(R.id.commentBody);
		if (commentBody.getText().toString().trim().length() == 0 && embed.path.length() == 0) {
			Helpers.alert(this, "Błąd dodawania", "Treść nie może być pusta");
		} else {
			new SubmitCommentFormTask().execute(commentBody.getText().toString());
		}
	}

	/**
	 * Sends the form: a new comment (with the attachment, if any), or the edit of an own comment
	 * or entry; on success the entry is loaded again.
	 */
	private class SubmitCommentFormTask extends AsyncTask<String, Void, Void> {
		final Integer edited = editing;
		final EmbedForm attachment = embed;

		@Override
		protected void onPreExecute() {
			showLoader();
		}

		@Override
		protected Void doInBackground(String... body) {
			while (loginInProgress) {}
			if (edited == null) {
				if (attachment.path.equals("")) {
					Entries.addComment(context, entry.id, body[0]);
				} else if (attachment.isUrl) {
					Entries.addComment(context, entry.id, body[0], attachment.path);
				} else {
					Entries.addComment(context, entry.id, body[0], Uri.parse(attachment.path));
				}
			} else if (edited == 0) {
				Entries.edit(context, entry.id, body[0]);
			} else {
				Entries.editComment(context, entry.id, edited, body[0]);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			hideLoader();
			if (!showError(Entries.getError())) {
				((TextView) findViewById(R.id.commentBody)).setText("");
				resetEmbedForm(true);
				editing = null;
				new LoadEntryTask().execute(entry.id);
			}
		}
	}
}
