/*
 * Shows one link with its comments and lets a logged-in user reply, edit their own comments, vote
 * and mark favourites. onCreate draws the link at once when it arrived as a Bundle, binds the
 * shared comments list to the list view, and starts LoadLinkTask, which fetches the link if it is
 * missing and then its comments. A long press builds a context menu from the comment's author,
 * user_vote and user_favorite. Its choices either fill the comment form (reply, edit) or start a
 * CommentTask. replyTo and editing carry the form's mode from the menu to submitCommentForm, and a
 * successful send clears them and reloads the comments.
 */
package pl.taldedor.droid.activities;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import pl.taldedor.droid.ArrayAdapterCommentslist;
import pl.taldedor.droid.EmbedForm;
import pl.taldedor.droid.Helpers;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Comment;
import pl.taldedor.droid.data.CommentVote;
import pl.taldedor.droid.data.Link;
import pl.taldedor.droid.logic.Comments;
import pl.taldedor.droid.logic.Links;
import pl.taldedor.droid.logic.User;

/**
 * Link z komentarzami. Link przychodzi jako "link" (Bundle) albo jako "id"; "commentId" wskazuje
 * komentarz, do którego przewinąć listę.
 */
public class LinkdetailsActivity extends ActionbarActivity {
	/**
	 * Menu item ids, also used as CommentTask actions; 0 is both the reply item and the
	 * form-submit action, and the reply item never reaches CommentTask, so action 0 there always
	 * means the form.
	 */
	protected static final int COMMENT_CONTEXTMENU_REPLY = 0;
	protected static final int COMMENT_CONTEXTMENU_PLUS = 9;
	protected static final int COMMENT_CONTEXTMENU_MINUS = 10;
	protected static final int COMMENT_CONTEXTMENU_EDIT = 11;
	protected static final int COMMENT_CONTEXTMENU_FAVORITE = 15;
	protected static final int COMMENT_CONTEXTMENU_UNFAVORITE = 16;

	Link link;
	/** The thread a reply from the form joins, or the own comment the form edits; null otherwise. */
	Integer replyTo;
	/**
	 * Set and cleared together with replyTo so at most one of them is non-null: each menu choice
	 * sets one and nulls the other, and a successful send nulls both.
	 */
	Integer editing;
	/**
	 * The adapter is built on this list, so loads refill it in place with clear and addAll rather
	 * than replacing it.
	 */
	ArrayList<Comment> comments = new ArrayList<Comment>();
	ArrayAdapterCommentslist commentsListAdapterInstance;
	ListView mainList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.linkdetails);
		setTitle("Znalezisko");
		// With a link Bundle the header shows before any network call; otherwise link stays null
		// until LoadLinkTask fetches it by id.
		if (getIntent().hasExtra("link")) {
			link = new Link(getIntent().getExtras().getBundle("link"));
			showLink();
		}
		mainList = (ListView) findViewById(R.id.mainlist);
		commentsListAdapterInstance = new ArrayAdapterCommentslist(this, android.R.layout.activity_list_item, comments);
		mainList.setAdapter(commentsListAdapterInstance);
		registerForContextMenu(mainList);
		// The id comes from the known link or from the "id" extra; one of the two extras must be
		// present, or this line throws on a null.
		new LoadLinkTask().execute(link != null ? "" + link.id : getIntent().getExtras().get("id").toString());
		attachSlidingMenu();
	}

	protected void showLink() {
		((TextView) findViewById(R.id.LinkTitle)).setText(Html.fromHtml(link.title));
		((TextView) findViewById(R.id.LinkDesc)).setText(Html.fromHtml(link.description));
		((TextView) findViewById(R.id.linkInformation)).setText("+" + link.vote_count + " | " + link.author);
		// showLink runs from onCreate and after every successful load, so the tracker gets a view
		// each time, e.g. "/link/42".
		mGaTracker.sendView("/link/" + link.id);
	}

	private class LoadLinkTask extends AsyncTask<String, Void, ArrayList<Comment>> {
		@Override
		protected ArrayList<Comment> doInBackground(String... id) {
			// Spins until loginInProgress, a flag of the base screen, turns false, so the request
			// starts only after the login under way ends.
			while (loginInProgress) {}
			// Only the id-extra path fetches the link; a link from the Bundle is kept and only its
			// comments are fetched. A failed fetch returns null, which onPostExecute reports as a
			// link error.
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
			// With a null result the link error is shown and the list keeps its old rows.
			if (result == null) {
				showError(Links.getError());
				return;
			}
			// The list is filled whatever showError returns.
			showError(Comments.getError());
			showLink();
			comments.clear();
			comments.addAll(result);
			commentsListAdapterInstance.notifyDataSetChanged();
			// Scrolls to the comment from the "commentId" extra through the adapter's findComment;
			// this runs on every load, including the reload after a send.
			if (getIntent().hasExtra("commentId")) {
				mainList.setSelection(commentsListAdapterInstance.findComment(getIntent().getExtras().getInt("commentId")));
			}
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// The menu depends on the pressed comment, looked up by its list position.
		Comment comment = comments.get(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
		menu.setHeaderTitle("Komentarz");
		// A user who is not logged in gets a titled menu with no items.
		if (User.isLogged()) {
			menu.add(0, COMMENT_CONTEXTMENU_REPLY, 0, "Odpowiedz");
			// Own comments can be edited but not voted on; other users' comments can be voted on
			// but not edited.
			if (comment.author.equals(User.getLogin())) {
				menu.add(0, COMMENT_CONTEXTMENU_EDIT, 0, "Edytuj");
			} else {
				// user_vote 1 hides Plus and -1 hides Minus, so a comment already voted one way
				// offers only the other; 0 offers both.
				if (comment.user_vote < 1)
					menu.add(0, COMMENT_CONTEXTMENU_PLUS, 0, "[+] Plus");
				if (comment.user_vote > -1)
					menu.add(0, COMMENT_CONTEXTMENU_MINUS, 0, "[-] Minus");
			}
			// Exactly one of the favourite items appears, the one that flips the current state.
			if (comment.user_favorite) {
				menu.add(0, COMMENT_CONTEXTMENU_UNFAVORITE, 0, "Nieulubiony");
			} else {
				menu.add(0, COMMENT_CONTEXTMENU_FAVORITE, 0, "Ulubiony");
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The position comes from the menu info of the chosen item, the same row the menu was
		// built for.
		int position = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position;
		Comment comment = comments.get(position);
		EditText edit = (EditText) findViewById(R.id.commentBody);
		switch (item.getItemId()) {
		case COMMENT_CONTEXTMENU_REPLY:
			// Replies join the thread of the comment they answer, with "@author: " in the form.
			replyTo = comment.parent_id;
			editing = null;
			// Appends the mention to any text already typed, on a new line: an empty form becomes
			// "@author: ", a form holding "hi" becomes "hi\n@author: ".
			edit.setText(edit.getText() + (edit.getText().length() > 0 ? "\n" : "") + "@" + comment.author + ": ");
			// Puts the caret after the mention so typing continues there.
			edit.setSelection(edit.getText().length());
			edit.requestFocus();
			break;
		case COMMENT_CONTEXTMENU_EDIT:
			editing = comment.id;
			replyTo = null;
			// Replaces whatever the form held with the comment's HTML body as plain text.
			edit.setText(Html.fromHtml(comment.body).toString());
			edit.requestFocus();
			break;
		case COMMENT_CONTEXTMENU_PLUS:
		case COMMENT_CONTEXTMENU_MINUS:
		case COMMENT_CONTEXTMENU_FAVORITE:
		case COMMENT_CONTEXTMENU_UNFAVORITE:
			// The menu id becomes the task's action, and the row position picks the comment.
			new CommentTask(item.getItemId(), position).execute();
			break;
		}
		return true;
	}

	@Override
	protected void submitCommentForm() {
		TextView commentBody = (TextView) findViewById(R.id.commentBody);
		// Blank text is refused only when no attachment path is set either, so an attachment alone
		// can be posted.
		if (commentBody.getText().toString().trim().length() == 0 && embed.path.length() == 0) {
			Helpers.alert(this, "Błąd dodawania", "Treść nie może być pusta");
		} else {
			// Action 0 marks a form send; the position is not used for it.
			new CommentTask(0, 0).execute(commentBody.getText().toString());
		}
	}

	/**
	 * Sends the form (action 0: a new comment, a reply, or an edit) or a context menu's vote or
	 * favourite on the comment at position; on success the list shows the change.
	 */
	private class CommentTask extends AsyncTask<String, Void, Void> {
		final int action, position;
		/**
		 * replyTo, editing and embed are captured when the task is created, so later changes to
		 * the form state don't alter what this send does.
		 */
		final Integer parent = replyTo, edited = editing;
		final EmbedForm attachment = embed;
		/**
		 * The comment at position for menu actions; null for a form send.
		 */
		final Comment comment;
		/**
		 * Filled only for plus or minus actions; a non-null vote selects the vote branch in
		 * onPostExecute.
		 */
		CommentVote vote;

		CommentTask(int action, int position) {
			this.action = action;
			this.position = position;
			comment = action == 0 ? null : comments.get(position);
		}

		@Override
		protected void onPreExecute() {
			showLoader();
		}

		@Override
		protected Void doInBackground(String... body) {
			// Waits the same way as LoadLinkTask for a login under way to end.
			while (loginInProgress) {}
			// Branch order decides the request: a vote first, then any other menu action as a
			// favourite toggle, then the form, where an edit wins over adding. A new comment is
			// sent plain, with a URL attachment, or with a file attachment parsed as a Uri.
			if (action == COMMENT_CONTEXTMENU_PLUS || action == COMMENT_CONTEXTMENU_MINUS) {
				// The vote goes with the link and comment ids as "plus" or "minus".
				vote = Comments.vote(context, link.id, comment.id, action == COMMENT_CONTEXTMENU_PLUS ? "plus" : "minus");
			} else if (action != 0) {
				// Both FAVORITE and UNFAVORITE call the same toggle; the direction follows from
				// the comment's current state.
				Comments.toggleFavorite(context, comment.id);
			} else if (edited != null) {
				Comments.edit(context, edited, body[0]);
			} else if (attachment.path.equals("")) {
				// parent is passed on as captured, null for a comment that answers no thread.
				Comments.add(context, link.id, body[0], parent);
			} else if (attachment.isUrl) {
				Comments.add(context, link.id, body[0], parent, attachment.path);
			} else {
				Comments.add(context, link.id, body[0], parent, Uri.parse(attachment.path));
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			hideLoader();
			// On an error reported by Comments the list and the form stay as they were.
			if (showError(Comments.getError())) {
				return;
			}
			if (vote != null) {
				// Passes the direction, +1 or -1, with the returned vote to the adapter, which
				// updates the row at position.
				commentsListAdapterInstance.updateVotes(position, action == COMMENT_CONTEXTMENU_PLUS ? 1 : -1, vote);
				commentsListAdapterInstance.notifyDataSetChanged();
			} else if (action != 0) {
				// Flips the local flag so the next menu offers the opposite choice.
				comment.user_favorite = !comment.user_favorite;
			} else {
				((TextView) findViewById(R.id.commentBody)).setText("");
				resetEmbedForm(true);
				replyTo = null;
				editing = null;
				new LoadLinkTask().execute("" + link.id);
			}
		}
	}
}
