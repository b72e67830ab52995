/*
 * Lists the logged-in user's private-message conversations and opens one in PmDetailsActivity when
 * tapped. LoadConversationsTask fetches them off the main thread at creation and on each refresh
 * click, then replaces the contents of the list the adapter was built on.
 */
package pl.taldedor.droid.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import pl.taldedor.droid.ArrayAdapterPmconversationslist;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Pmconversation;
import pl.taldedor.droid.logic.Pm;

/**
 * Rozmowy prywatne zalogowanego użytkownika; wybrana otwiera się w PmDetailsActivity.
 */
public class PmActivity extends ActionbarActivity implements AdapterView.OnItemClickListener {

	/**
	 * Shared with the adapter; each load refills it in place.
	 */
	ArrayList<Pmconversation> conversations = new ArrayList<Pmconversation>();
	ArrayAdapterPmconversationslist conversationsListAdapterInstance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the links list layout, which supplies the mainlist view.
		setContentView(R.layout.linkslist);
		setTitle("Wiadomości");
		ListView mainList = (ListView) findViewById(R.id.mainlist);
		conversationsListAdapterInstance = new ArrayAdapterPmconversationslist(this, android.R.layout.activity_list_item, conversations);
		mainList.setAdapter(conversationsListAdapterInstance);
		mainList.setOnItemClickListener(this);
		mGaTracker.sendView("/pm");
		new LoadConversationsTask().execute();
		attachSlidingMenu();
	}

	@Override
	public void onRefreshClick(View v) {
		new LoadConversationsTask().execute();
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent pmintent = new Intent(this, PmDetailsActivity.class);
		// The conversation is opened by its author alone, passed as the "receiver" extra.
		pmintent.putExtra("receiver", conversations.get(position).author);
		startActivity(pmintent);
	}

	private class LoadConversationsTask extends AsyncTask<Void, Void, ArrayList<Pmconversation>> {
		@Override
		protected ArrayList<Pmconversation> doInBackground(Void... params) {
			// Spins until the base screen's loginInProgress flag is false, so the fetch starts
			// only after a login under way ends.
			while (loginInProgress) {}
			return Pm.getConversations(context);
		}

		@Override
		protected void onPostExecute(ArrayList<Pmconversation> result) {
			// The list is refilled whatever showError returns.
			showError(Pm.getError());
			conversations.clear();
			// Each load replaces the whole list rather than appending to it.
			conversations.addAll(result);
			conversationsListAdapterInstance.notifyDataSetChanged();
		}
	}
}
