/*
 * Shows a mixed feed of links and entries fetched by My.get from the path source + channel. The
 * feed supports paging, switching between feeds, posting an entry with an optional embed, voting,
 * favorites and per-entry context actions. Data goes loadList → MywykopListTask → entries →
 * adapter. The page, loading and entries fields are shared by the scroll listener, the menus and
 * the tasks. page advances only after a fetch that My.isCorrect accepts. The entries survive a
 * configuration change, and the scroll position and page are saved in the instance state.
 */
package pl.taldedor.droid.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pl.taldedor.droid.ArrayAdapterMywykoplist;
import pl.taldedor.droid.Helpers;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Myentries;
import pl.taldedor.droid.data.Tagmeta;
import pl.taldedor.droid.logic.Entries;
import pl.taldedor.droid.logic.My;
import pl.taldedor.droid.logic.User;

public class MywykopActivity extends ActionbarActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
	protected static final int ACTIVITY_MENU_ALL = 0;
	protected static final int ACTIVITY_MENU_ENTRIES = 1;
	protected static final int ACTIVITY_MENU_MY = 2;
	protected static final int ACTIVITY_MENU_STREAM = 3;
	protected static final int ACTIVITY_MENU_REFRESH = 4;
	protected static final int ACTIVITY_MENU_OBSERVE = 5;
	protected static final int ACTIVITY_MENU_UNOBSERVE = 6;
	protected static final int ACTIVITY_MENU_BLOCK = 7;
	protected static final int ACTIVITY_MENU_UNBLOCK = 8;
	protected static final int ENTRY_CONTEXTMENU_PROFILE = 6;
	protected static final int ENTRY_CONTEXTMENU_URL = 5;
	protected static final int ENTRY_CONTEXTMENU_ATTACH_AUTHOR = 0;
	protected static final int ENTRY_CONTEXTMENU_PLUS = 9;
	protected static final int ENTRY_CONTEXTMENU_CANCEL_PLUS = 10;
	protected static final int ENTRY_CONTEXTMENU_VOTERS = 11;
	protected static final int ENTRY_CONTEXTMENU_EMBED = 12;
	protected static final int ENTRY_CONTEXTMENU_SPOILER = 13;
	protected static final int ENTRY_CONTEXTMENU_REPORT = 14;
	protected static final int ENTRY_CONTEXTMENU_FAVORITE = 15;
	protected static final int ENTRY_CONTEXTMENU_UNFAVORITE = 16;
	/**
	 * Path prefix of the feed; channel and, when entries exist, a "/firstid/" part are appended
	 * before each fetch.
	 */
	protected String source;
	protected String title;
	protected int page = 1;
	protected ListView mainList;
	protected View listFotter;
	ArrayAdapterMywykoplist mywykopListAdapterInstance;
	boolean loading = false;
	MywykopListTask listTask;
	/**
	 * Appended to source for fetching and passed to Entries.add when posting.
	 */
	protected String channel = "";
	protected Boolean menu = true;
	protected Boolean isTag = false; //czy aktywnosc jest tagowa
	/**
	 * Set from My.getTagMeta after each fetch in a tag feed; the comment box focus listener reads
	 * its tag.
	 */
	protected Tagmeta tagmeta;
	
	/**
	 * Backs the adapter directly, so changes show after notifyDataSetChanged. Positions in it
	 * match list rows, and the footer row lies past its end.
	 */
	ArrayList<Myentries> entries = new ArrayList<Myentries>();
	protected static Toast toast;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywykop);
		refreshParams();
		mGaTracker.sendView(source);

		// Reuses entries kept over a configuration change; otherwise paging starts at 1.
		if (getLastNonConfigurationInstance() != null) {
			entries = (ArrayList<Myentries>) getLastNonConfigurationInstance();
		} else {
			page = 1;
		}
		
		int layoutId = android.R.layout.activity_list_item;
				
		mywykopListAdapterInstance = new ArrayAdapterMywykoplist(this, layoutId, entries);
		mainList = (ListView) findViewById(R.id.mainlist);
		listFotter = getLayoutInflater().inflate(R.layout.listloadingfotter, null, false);
		// Added before setAdapter and removed at once, so that later addFooterView calls by the
		// task are accepted on older ListView versions.
		mainList.addFooterView(listFotter);
		mainList.setOnScrollListener(this);
		mainList.setOnItemClickListener(this);
		mainList.setAdapter(mywykopListAdapterInstance);
		mainList.removeFooterView(listFotter);
		// Fetches only when no entries were kept.
		if (entries.size() == 0) {
			loadList();
		}
		showCommentInput();
		attachSlidingMenu();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle state) {
		super.onRestoreInstanceState(state);
		// Restores the first visible row and its pixel offset saved in onSaveInstanceState. The
		// page goes on from the saved one only when the entries were kept; otherwise the list
		// loads again from page 1.
		if (entries.size() > 0) {
			page = state.getInt("page");
		}
		mainList.setSelectionFromTop(state.getInt("position"), state.getInt("itemPosition"));	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("page", page);
		outState.putInt("position", mainList.getFirstVisiblePosition());
		// Pixel offset of the top row so that it can be restored exactly; with no rows on screen
		// the offset is 0.
		View itemView = mainList.getChildAt(0);
		outState.putInt("itemPosition", (itemView == null) ? 0 : itemView.getTop());
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) { 
		super.onCreateOptionsMenu(menu);
		// Feed switching is offered only to a logged-in user; refresh is always offered.
		if (User.isLogged()) {
			menu.add(0, ACTIVITY_MENU_ALL, 0, "Wszystkie");
			menu.add(0, ACTIVITY_MENU_ENTRIES, 0, "Obserwowani");
			menu.add(0, ACTIVITY_MENU_MY, 0, "Moje");
		}
		menu.add(0, ACTIVITY_MENU_REFRESH, 0, "Odśwież");
			
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// Each feed switch resets page to 1 and empties entries. The empty list lets loadList
		// start at once even while an older fetch is running.
		case ACTIVITY_MENU_ALL:
			setTitle("Mój taldedor - wszystkie");
			source = "mywykop/index";
			page = 1;
			entries.clear();
			loadList();
			return true;
		case ACTIVITY_MENU_ENTRIES:
			setTitle("Mój taldedor - obserwowani");
			source = "mywykop/observing";
			page = 1;
			entries.clear();
			loadList();
			return true;
		case ACTIVITY_MENU_MY:
			setTitle("Mój taldedor - moje");
			source = "mywykop/mine";
			page = 1;
			entries.clear();
			loadList();
			return true;
		case ACTIVITY_MENU_REFRESH:
			page = 1;
			refreshParams();
			entries.clear();
			loadList();
			return true;
		}
		return false;
	}
	
	@Override
	protected void submitCommentForm() {
		TextView commentBody = (TextView) findViewById(R.id.commentBody);
		// An entry with blank text is still accepted when an embed path is set.
		if (commentBody.getText().toString().trim().length() == 0 && embed.path.length() == 0) {
			Helpers.alert(this, "Błąd dodawania", "Treść nie może być pusta");
		} else {
			new PostEntryTask().execute();
		}
	}
	
	/**
	 * Does nothing while loading is set, unless the list was emptied for a reload: loading also
	 * stays set after a page that added no entries. A reload cancels the page still on its way,
	 * so its rows don't join the new list.
	 */
	protected void loadList() {
		if (!loading || entries.isEmpty()) {
			if (listTask != null) {
				listTask.cancel(false);
			}
			// A fresh task each time, because an AsyncTask can run only once.
			listTask = new MywykopListTask();
			listTask.execute();
		}
	}
	
	
	public class MywykopListTask extends AsyncTask<String, Void, ArrayList<Myentries>> {
		int total = 0;
		@Override
		protected ArrayList<Myentries> doInBackground(String... params) {
			while (loginInProgress) {}
			// Size before the fetch, compared in onPostExecute to see whether anything was added.
			total = entries.size();
			// For example, with entry id 42 in the first row, the path becomes source + channel +
			// "/firstid/42". With an empty list, or a link in the first row, no suffix is added.
			String firstIdPath = (entries.size() > 0 && entries.get(0).entry != null)?"/firstid/" + entries.get(0).entry.id:"";
			return My.get(context, source + channel + firstIdPath, page, false);
		}
		
		@Override
		protected void onPostExecute(ArrayList<Myentries> result) {
			entries.addAll(result);
			showError(My.getError());
			// For tag feeds, focusing a comment box that was empty at load time puts a newline
			// followed by the tag into it, on every focus gain while the box is still empty.
			if (isTag) {
				// For tag feeds, keeps the tag metadata that arrived with this page.
				tagmeta = My.getTagMeta();
				
				
				TextView commentBody = (TextView) findViewById(R.id.commentBody);
				if (commentBody != null && commentBody.getText().toString().trim().length() == 0) {
					commentBody.setOnFocusChangeListener(new View.OnFocusChangeListener() {	    				
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus && ((TextView) v).getText().toString().trim().length() == 0) {
								((TextView) v).setText("\n" + tagmeta.tag);
							}
						}
					});
				}
			}
			mywykopListAdapterInstance.notifyDataSetChanged();
			mainList.removeFooterView(listFotter);
			// Enables long-press on rows, which builds the menu in onCreateContextMenu.
			registerForContextMenu(mainList);
			// A fetch that My.isCorrect rejects leaves page unchanged, so the next scroll asks for
			// the same page again.
			if (My.isCorrect()) {
				page++;
			}
			// loading stays set when nothing was added, which stops onScroll from fetching again
			// until a reload empties the list.
			if (total != entries.size()) {
				loading = false;
			}
		}
		
		@Override
		protected void onPreExecute() {
			loading = true;
			mainList.addFooterView(listFotter);
		}

		@Override
		protected void onCancelled(ArrayList<Myentries> result) {
			// Only removes the footer that onPreExecute added; a replacement task adds its own in
			// its onPreExecute.
			mainList.removeFooterView(listFotter);
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Ignores the footer row, whose position is past the end of entries. Only the "link" and
		// "entry" types open a screen.
		if (entries.size() > position) {
			if (entries.get(position).type.equals("link")) {
				Intent linkdetails = new Intent(this, LinkdetailsActivity.class);
				linkdetails.putExtra("link", entries.get(position).link.toBundle());
				startActivity(linkdetails);
			}
			if (entries.get(position).type.equals("entry")) { 
				Intent commentdetails = new Intent(this, EntrydetailsActivity.class);
				commentdetails.putExtra("id", entries.get(position).entry.id);
				startActivity(commentdetails);
			}
		}
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,	int totalItemCount) {
		// On an empty list 0 + 0 >= 0 holds, so scrolling also calls loadList, which itself
		// rechecks loading.
		if ( !loading &&
				view.getAdapter() != null &&
				firstVisibleItem + visibleItemCount >= totalItemCount) {

			loadList();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	}
	
	public void refreshParams() {
		// With no extras the feed is "mywykop/index" titled "Mój taldedor".
		source = getIntent().hasExtra("source")?getIntent().getExtras().getString("source"):"mywykop/index";
		title = getIntent().hasExtra("title")?getIntent().getExtras().getString("title"):"Mój taldedor";
		menu = getIntent().hasExtra("menu")?getIntent().getExtras().getBoolean("menu"):true;
		setTitle(title);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		// Only entry rows get a menu; links and the footer get none.
		if (info.position < entries.size() && entries.get(info.position).type.equals("entry")) {
			menu.setHeaderTitle("Komentarz");
			// Voting is offered only on other users' entries. user_vote 0 offers a plus, any other
			// value offers a cancel.
			if (User.isLogged() && !entries.get(info.position).entry.author.equals(User.getLogin()) ) {
				if (entries.get(info.position).entry.user_vote == 0) {
					menu.add(0, ENTRY_CONTEXTMENU_PLUS, 0, "[+] Plus");
				} else {
					menu.add(0, ENTRY_CONTEXTMENU_CANCEL_PLUS, 0, "Cofnij Plus");
				}
			}

			// "Profil " has 7 characters, so the profile handler takes substring(7) of this title
			// to get the login back.
			menu.add(0, ENTRY_CONTEXTMENU_PROFILE, 0, "Profil " + entries.get(info.position).entry.author);
			List<String> links = Helpers.getLinks(entries.get(info.position).entry.body);
			if (links.size() > 0) {
				for (int i = 0; i < links.size(); i++) {
					// "spoiler: " has 9 characters; the spoiler handler strips them with
					// substring(9) and shows the rest.
					if (links.get(i).toString().startsWith("spoiler: ")) {
						menu.add(0, ENTRY_CONTEXTMENU_SPOILER, 0, links.get(i).toString());
					} else {
						menu.add(0, ENTRY_CONTEXTMENU_URL, 0, links.get(i).toString());
					}
				}
			} 
			if (User.isLogged()) {
				if (entries.get(info.position).entry.user_favorite) {
					menu.add(0, ENTRY_CONTEXTMENU_UNFAVORITE, 0, "Nieulubiony");
				} else {
					menu.add(0, ENTRY_CONTEXTMENU_FAVORITE, 0, "Ulubiony");
				}
			}
			// An empty embed URL means the entry has no attachment; otherwise the label depends on
			// whether its type is "image".
			if (!entries.get(info.position).entry.embed.url.equals("")) {
				menu.add(0, ENTRY_CONTEXTMENU_EMBED, 0, entries.get(info.position).entry.embed.type.equals("image")?"Załączony obrazek":"Załączone video");
			}
			if (entries.get(info.position).entry.vote_count > 0) {
				menu.add(0, ENTRY_CONTEXTMENU_VOTERS, 0, "Plusujący");
			}
			if (User.isLogged() && !entries.get(info.position).entry.violation_url.equals("") ) {
				menu.add(0, ENTRY_CONTEXTMENU_REPORT, 0, "Zgłoś");
			}

		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		EditText edit = (EditText) findViewById(R.id.commentBody);
		switch (item.getItemId()) {
		case ENTRY_CONTEXTMENU_ATTACH_AUTHOR:
			// Appends "@author: " on a new line when the box already has text, moves the cursor to
			// the end and shows the keyboard.
			edit.setText(edit.getText() + (edit.getText().length() > 0 ? "\n" : "") + "@" + entries.get(menuInfo.position).entry.author + ": ");
			edit.setSelection(edit.getText().length());
			InputMethodManager iMM = (InputMethodManager)getSystemService("input_method");
			iMM.showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
			edit.requestFocus();
		    break;
		case ENTRY_CONTEXTMENU_PLUS:
		case ENTRY_CONTEXTMENU_CANCEL_PLUS:
			// Arguments in the order VoteTask reads them: action, type, entry id, a second id, and
			// the row position as index 4.
			String cancel = (item.getItemId() == ENTRY_CONTEXTMENU_CANCEL_PLUS ? "cancel" : "plus");
			String type = "entry";
			Integer entryId = 0;
			new VoteTask().execute(cancel, type, "" + entries.get(menuInfo.position).entry.id, "" + entryId, "" + menuInfo.position);
		    break;
		case ENTRY_CONTEXTMENU_URL:
				// The menu item's title is the URL itself.
				startActivity(Helpers.analizeUrl(context, item.getTitle().toString()));
		    break;
		case ENTRY_CONTEXTMENU_PROFILE:
			Intent printent = new Intent(this, ProfiledetailsActivity.class);
			printent.putExtra("login", item.getTitle().toString().substring(7));
			startActivity(printent);
			break;
		case ENTRY_CONTEXTMENU_VOTERS:
			String logins = "";
			// Joins the voters' names, each followed by a space, into one dialog message.
			for (int i = 0; i < entries.get(menuInfo.position).entry.voters.size(); i++) {
				logins += entries.get(menuInfo.position).entry.voters.get(i).author + " ";
			}
		    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		    dialogBuilder.setTitle("Plusujący");
		    dialogBuilder.setMessage(logins);
		    dialogBuilder.setCancelable(true);
		    dialogBuilder.create();
		    dialogBuilder.show();
		    break;
		case ENTRY_CONTEXTMENU_EMBED:
			startActivity(Helpers.analizeUrl(context, entries.get(menuInfo.position).entry.embed.url));
			break;
		case ENTRY_CONTEXTMENU_SPOILER:
		    AlertDialog.Builder spoilerDialogBuilder = new AlertDialog.Builder(this);
		    spoilerDialogBuilder.setTitle("Spoiler");
		    spoilerDialogBuilder.setMessage(item.getTitle().toString().substring(9));
		    spoilerDialogBuilder.setCancelable(true);
		    spoilerDialogBuilder.create();
		    spoilerDialogBuilder.show();
			break;
		case ENTRY_CONTEXTMENU_REPORT:
			startActivity(Helpers.analizeUrl(context, entries.get(menuInfo.position).entry.violation_url));
			break;
		case ENTRY_CONTEXTMENU_FAVORITE:
		case ENTRY_CONTEXTMENU_UNFAVORITE:
			// The flag is flipped only when the call returns true, so the next context menu offers
			// the opposite action.
			if (Entries.toggleFavorite(context, entries.get(menuInfo.position).entry.id)) {
				entries.get(menuInfo.position).entry.user_favorite = !entries.get(menuInfo.position).entry.user_favorite;
			}
			break;
		}
		return true;
	}

	private class VoteTask extends AsyncTask<String, Void, String> {
		int vote;
		int position;
		
		@Override
		protected String doInBackground(String... params) {
			// Row position kept for onPostExecute, which updates that row.
			position = Integer.parseInt(params[4]);
			if (params[0].equals("cancel")) {
				vote = Entries.unvote(context, params[1], Integer.parseInt(params[2]), Integer.parseInt(params[3]));
			} else {
				vote = Entries.vote(context, params[1], Integer.parseInt(params[2]), Integer.parseInt(params[3]));
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The count comes from the server reply. user_vote toggles between 0 and 1: |0-1| = 1
			// and |1-1| = 0. A failed vote changes nothing; the voted row is redrawn.
			if (!showError(Entries.getError())) {
				entries.get(position).entry.vote_count = vote;
				entries.get(position).entry.user_vote = java.lang.Math.abs(entries.get(position).entry.user_vote - 1);
				mywykopListAdapterInstance.notifyDataSetChanged();
			}
			hideLoader();
		}
		
		@Override
		protected void onPreExecute() {
			showLoader();
		}
	}

	private class PostEntryTask extends AsyncTask<String, Void, String> {
		TextView commentBody;
		@Override
		protected String doInBackground(String... params) {
			// Waits until loginInProgress is clear before posting.
			while (loginInProgress) {}
			commentBody = (TextView) findViewById(R.id.commentBody);
			// Three ways to post: text only with no embed, with a URL embed passed as a string, or
			// with a local file passed as a Uri.
			if (embed.path.equals("")) {
				Entries.add(context, commentBody.getText().toString(), channel);
			} else {
				if (embed.isUrl) {
					Entries.add(context, commentBody.getText().toString(), channel, embed.path);
				} else {
					Entries.add(context, commentBody.getText().toString(), channel, Uri.parse(embed.path));
				}
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			// The embed form is reset whether or not posting failed.
			resetEmbedForm(true);
			// On success the box is cleared and the feed reloads from page 1, so the new entry is
			// shown.
			if (!showError(Entries.getError())) {
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentBody.getWindowToken(), 0);
				commentBody.setText("");
				page = 1;
				entries.clear();
				loadList();
			}
			hideLoader();
		}
		
		@Override
		protected void onPreExecute() {
			showLoader();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

	@Override
	public void onRefreshClick(View v) {
		// Re-reads the intent parameters, empties the list and fetches page 1.
		page = 1;
		refreshParams();
		entries.clear();
		loadList();
	}
}
