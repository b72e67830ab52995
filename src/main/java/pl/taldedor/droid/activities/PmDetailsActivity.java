/*
 * Shows the private-message conversation with one receiver and lets the user reply through the
 * inherited comment input. onCreate takes the receiver from the "receiver" extra, or falls back to
 * the logged-in login. It reuses a message list retained across a configuration change; otherwise
 * it starts LoadConversationTask, which fetches through Pm off the UI thread and refills the
 * shared messages list that the adapter wraps. Sending goes through submitCommentForm and
 * SubmitCommentFormTask, which on success clears the input and reloads the conversation. The
 * options menu reloads or removes the conversation, and the list's context menu offers the
 * author's profile and each link or spoiler found in a message body.
 */
package pl.taldedor.droid.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import pl.taldedor.droid.ArrayAdapterPmmessageslist;
import pl.taldedor.droid.Helpers;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Pmmessage;
import pl.taldedor.droid.logic.Pm;
import pl.taldedor.droid.logic.User;

public class PmDetailsActivity extends ActionbarActivity {
	boolean isVisible = true;

	/**
	 * This is the same list object the adapter is built on, so the loader changes it in place with
	 * clear and addAll rather than replacing it.
	 */
	ArrayList<Pmmessage> messages = new ArrayList();
	ArrayAdapterPmmessageslist messagesListAdapterInstance;

	ListView messagesList;
	boolean loading = false;
	protected ListView mainList;

	protected final static int ACTIVITY_MENU_REFRESH = 4;

	protected final static int ACTIVITY_MENU_REMOVE = 5;

	/**
	 * This shares the value 5 with ACTIVITY_MENU_REMOVE, and the two are told apart only because
	 * options items and context items arrive in different callbacks.
	 */
	protected final static int ENTRY_CONTEXTMENU_URL = 5;
	protected final static int ENTRY_CONTEXTMENU_PROFILE = 6;
	protected final static int ENTRY_CONTEXTMENU_SPOILER = 13;
	protected static Toast toast = null;

	protected String receiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pmdetails);

		// Without a "receiver" extra the conversation is opened for the logged-in user's own
		// login.
		receiver = getIntent().hasExtra("receiver") ? getIntent().getExtras().getString("receiver") : User.getLogin();

		setTitle("Wiadomości prywatne " + receiver);

		// Restores the list kept across a rotation, so the size check below skips downloading the
		// conversation again.
		if (getLastNonConfigurationInstance() != null) {
			messages = (ArrayList) getLastNonConfigurationInstance();
		}

		int layoutId = android.R.layout.activity_list_item;

		mainList = (ListView) findViewById(R.id.mainlist);
        registerForContextMenu(mainList);

		// The adapter holds messages itself, so the reassignment above must happen before this
		// line for the restored list to be shown.
		messagesListAdapterInstance = new ArrayAdapterPmmessageslist(this.context, layoutId, messages);

        mainList.setAdapter(messagesListAdapterInstance);

		if (messages.size() == 0) {
			loading = true;
			loadConversation();
		}

		showCommentInput();

		attachSlidingMenu();
	}

	/**
	 * Create, the refresh menu item, the refresh click and a successful send all reload through
	 * here, so each one also sends a "/pm/conversation/<receiver>" view through mGaTracker.
	 */
	private void loadConversation() {
		new LoadConversationTask().execute(receiver);
		mGaTracker.sendView("/pm/conversation/" + receiver);
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);

    	menu.add(0,
    			ACTIVITY_MENU_REFRESH,
    			0,
    			"Odśwież"
        );

        menu.add(0,
    			ACTIVITY_MENU_REMOVE,
    			0,
    			"Usuń konwersację"
        );


        return true;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true;
        super.onOptionsItemSelected(item);

        // The base class result is ignored; only the two ids here count as handled.
        switch (item.getItemId()) {
        	case ACTIVITY_MENU_REFRESH:
        		loadConversation();
        	break;
        	case ACTIVITY_MENU_REMOVE:
        		// Asks Pm to remove the conversation and then closes the screen without waiting
        		// for any result.
        		Pm.remove(context, this.receiver);
        		finish();
        	break;
        	default:
        		handled = false;
        	break;
            }

        return handled;
    }

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		switch (v.getId()) {
		case R.id.mainlist:
            // info.position indexes messages directly, which matches the rows because the adapter
            // wraps that same list.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
            menu.setHeaderTitle("Wiadomość");
			// The title is "Profil " plus the author, and onContextItemSelected strips those first
			// 7 characters to get the login back.
			menu.add(0, ENTRY_CONTEXTMENU_PROFILE, 0, "Profil " + this.messages.get(info.position).author);

			List<String> links = Helpers.getLinks(this.messages.get(info.position).body);

			if (links.size() > 0) {
				for (int i = 0; i < links.size(); i++) {
					// Entries starting with "spoiler: " get the spoiler id so they open in a
					// dialog instead of as a URL; the whole text becomes the item title, which the
					// handlers read back.
					if (links.get(i).toString().startsWith("spoiler: ")) {
						menu.add(0, ENTRY_CONTEXTMENU_SPOILER, 0, links.get(i).toString());
					} else {
						menu.add(0, ENTRY_CONTEXTMENU_URL, 0, links.get(i).toString());
					}
				}
			}
		break;
		}
	}

    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();


		switch (item.getItemId()) {
			case ENTRY_CONTEXTMENU_URL:
				// The link text is read back from the item title and turned into the Intent by
				// Helpers.analizeUrl.
				Intent intent = Helpers.analizeUrl(context, item.getTitle().toString());
				startActivity(intent);
			break;
			case ENTRY_CONTEXTMENU_PROFILE:
				// menu title is "Profil <login>", the login starts after 7 characters
				Intent printent = new Intent(this, ProfiledetailsActivity.class);
				printent.putExtra("login", item.getTitle().toString().substring(7));
				startActivity(printent);
			break;
			case ENTRY_CONTEXTMENU_SPOILER:
				AlertDialog.Builder spoilerDialogBuilder = new AlertDialog.Builder(this);
				spoilerDialogBuilder.setTitle("Spoiler");
				// The dialog shows the full title, including its "spoiler: " prefix.
				spoilerDialogBuilder.setMessage(item.getTitle().toString());
				spoilerDialogBuilder.setCancelable(true);
				spoilerDialogBuilder.create();
				spoilerDialogBuilder.show();
			break;
		}

		// Returns true for every item, including ids not matched above.
		return true;
    }

	private class LoadConversationTask extends AsyncTask<String, Void, ArrayList<Pmmessage>> {
		protected void onPreExecute() {
			showLoader();
		}

		protected ArrayList<Pmmessage> doInBackground(String... receivers) {
			// Spins on this background thread until loginInProgress from the base activity turns
			// false, so the fetch starts only after any running login.
			while(loginInProgress) {}

			return Pm.getConversation(context, receivers[0]);

		}

		protected void onPostExecute(ArrayList<Pmmessage> result) {
			showError(Pm.getError());

			// The list is refilled in place so the adapter, which holds this same object, shows
			// the new messages.
			messages.clear();
			messages.addAll(result);
			messagesListAdapterInstance.notifyDataSetChanged();

			// Jumps to the last row; for example, with 12 messages the selection is 11.
			mainList.setSelection(messagesListAdapterInstance.getCount() - 1);

			if (messages == null) {
				toast = Toast.makeText(context, "Nie można wczytać konwersacji", 3);
				toast.show();
			} else {
				hideLoader();
			}
		}
	}

	@Override
	protected void submitCommentForm() {
		TextView commentBody = (TextView)findViewById(R.id.commentBody);

		// Empty or whitespace-only text is accepted only when an embed path is set; otherwise an
		// alert is shown and nothing is sent.
		if (commentBody.getText().toString().trim().length() == 0 && embed.path.length() == 0) {
			Helpers.alert(this, "Błąd dodawania", "Treść nie może być pusta");
			return;
		}

		new SubmitCommentFormTask().execute(commentBody.getText().toString());
	}

	protected class SubmitCommentFormTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			showLoader();
		}

		protected String doInBackground(String... input) {
			// The Pm.add overload follows the embed state: an empty path sends text only, isUrl
			// sends the path as a string, and otherwise the path is parsed as a Uri.
			if (embed.path.equals("")) {
				Pm.add(context, receiver, input[0]);
			} else if (embed.isUrl) {
				Pm.add(context, receiver, input[0], embed.path);
			} else {
				Pm.add(context, receiver, input[0], Uri.parse(embed.path));
			}

			// The returned string is unused; success is read from Pm.getError in onPostExecute.
			return "";
		}

		protected void onPostExecute(String response) {

			// The form is cleared and the conversation reloaded only when showError reports
			// nothing, so a failed send keeps the typed text.
			if (!showError(Pm.getError())) {
				resetEmbedForm(true);
				TextView commentBody = (TextView)findViewById(R.id.commentBody);
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentBody.getWindowToken(), 0);
				commentBody.setText("");

				loadConversation();
			}

			// The loader is hidden on both paths; the reload started above shows it again in its
			// own onPreExecute.
			hideLoader();
		}
	}

	@Override
	public void onRefreshClick(View v) {
		loadConversation();
	}
}
