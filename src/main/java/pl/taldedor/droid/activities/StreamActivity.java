/*
 * Shows the microblog stream through MywykopActivity, adding share handling and a stream-specific
 * options menu. If started by ACTION_SEND with a content URI, onCreate resolves the shared file's
 * path through the content resolver. It stores that path in "embed" and marks the attachment
 * button. refreshMenu rebuilds the menu from login state, the source and the tag metadata. Menu
 * actions reload the entries, change the tag's observe or block state and rebuild the menu, or
 * switch to a channel picked from a dialog. refreshParams fills source, title, menu and isTag from
 * intent extras, with defaults when they are absent.
 */
package pl.taldedor.droid.activities;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import java.util.ArrayList;

import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Channel;
import pl.taldedor.droid.logic.Tag;
import pl.taldedor.droid.logic.User;

/**
 * Mikroblog activity
 *
 */
public class StreamActivity extends MywykopActivity {

	/**
	 * Only the channels item has a named id; refresh and the tag actions use the literal ids 4 to
	 * 8.
	 */
	protected static final int ACTIVITY_MENU_CHANNELS = 9;

	/**
	 * Kept so refreshMenu can rebuild the menu after a tag action changes tagmeta.
	 */
	Menu mMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String action = intent.getAction();


		if (Intent.ACTION_SEND.equals(action)) {

			Bundle extras = intent.getExtras();
			intent.getType();
			Uri streamUri;

			streamUri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
			// The stream extra may be absent, so the scheme is only read from a non-null URI.
			String scheme = streamUri != null ? streamUri.getScheme() : null;

			// Only content URIs are resolved; any other scheme leaves the activity without an
			// attachment.
			if (extras.containsKey(Intent.EXTRA_STREAM) && "content".equals(scheme)) {

				ContentResolver cr = this.getContentResolver();
				Cursor c = cr.query(streamUri, null, null, null, null);
				String path = null;

	        	// Reads only the first row. Nothing is attached if the provider has no DATA column
	        	// or returns no rows.
	        	if (c != null) {
	        		// The finally block closes the cursor even if reading the column throws.
	        		try {
	        			int dataIndex = c.getColumnIndex(MediaStore.MediaColumns.DATA);
	        			if (dataIndex != -1 && c.moveToFirst())
	        				path = c.getString(dataIndex);
	        		} finally {
	        			c.close();
	        		}
	        	}
	        	// Returning here only skips the attachment setup; super.onCreate has already run.
	        	if (path == null)
	        		return;

	        	//primary media
	        	embed.path = path;
	        	embed.isUrl = false;

	        	ImageButton addAttachment = (ImageButton)findViewById(R.id.addAttachment);
	        	addAttachment.setImageResource(R.drawable.attachmentloaded);
	        	addAttachment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						resetEmbedForm(true);
					}
				});

	        	resetEmbedForm(false);

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Stored before refreshMenu runs, because refreshMenu works on mMenu.
		mMenu = menu;
		refreshMenu();
		return super.onPrepareOptionsMenu(menu);
	}

	protected void refreshMenu() {
		//opcje dostępne dla obu strumieni
		mMenu.clear();
		mMenu.add(Menu.NONE, 4, Menu.NONE, "Odśwież");

		// A logged-out user gets only the refresh item.
		if (User.isLogged()) {
			//kanały nie dostępne dla hotów
			if (!source.equals("stream/hot"))
				mMenu.add(Menu.NONE, ACTIVITY_MENU_CHANNELS, Menu.NONE, "Kanały");

			//jeśli tag
			if (isTag && tagmeta != null) {
				//nie zbanowany, nie obserwowany
				if (!tagmeta.is_blocked && !tagmeta.is_observed) {
					//obserwuj
					mMenu.add(Menu.NONE, 5, Menu.NONE, "Obserwuj");
					//zablokuj
					mMenu.add(Menu.NONE, 7, Menu.NONE, "Zablokuj");
				}

				//obserwowany
				if (tagmeta.is_observed) {
					// Each state check is separate, so a tag that is both observed and blocked
					// shows both "Nie obserwuj" and "Odblokuj".
					mMenu.add(Menu.NONE, 6, Menu.NONE, "Nie obserwuj");
				}

				//zablokowany
				if (tagmeta.is_blocked) {
					mMenu.add(Menu.NONE, 8, Menu.NONE, "Odblokuj");
				}
			}
		}


	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The superclass result is ignored; the switch below decides the return value.
		super.onOptionsItemSelected(item);

		switch (item.getItemId()) {
    		case 4:

    			// Resets to the first page and empties the entries so the reload does not append
    			// to the old list.
    			page = 1;
    			entries.clear();
    			loadList();

    			return true;

    		case 5:

    			// Ids 5 to 8 appear only when tagmeta is non-null. substring(1) drops the tag's
    			// first character, e.g. "#abc" becomes "abc".
    			Tag.observe(context, tagmeta.tag.substring(1));
    			// The local flag is flipped right after the call, so the rebuilt menu offers the
    			// opposite action.
    			tagmeta.is_observed = true;
    			refreshMenu();

    			return true;

    		case 6:

    			Tag.unobserve(context, tagmeta.tag.substring(1));
    			tagmeta.is_observed = false;
    			refreshMenu();

    			return true;

    		case 7:

    			Tag.block(context, tagmeta.tag.substring(1));
    			tagmeta.is_blocked = true;
    			refreshMenu();

    			return true;

    		case 8:

    			Tag.unblock(context, tagmeta.tag.substring(1));
    			tagmeta.is_blocked = false;
    			refreshMenu();

    			return true;

    		case ACTIVITY_MENU_CHANNELS:

    			AlertDialog.Builder adb = new AlertDialog.Builder(this);
    			adb.setTitle("Wybierz kanał...");

    			final ArrayList<Channel> favoritesLists = User.getChannelsLists(context);

    			// With no channels, no dialog is shown, but the item still counts as handled.
    			if (favoritesLists.size() != 0) {

	    			// Labels come from the list's toString with the brackets stripped, split on ",
	    			// ", e.g. "[A, B]" gives {"A", "B"}.
	    			String paretsArr[] = favoritesLists.toString().substring(1,favoritesLists.toString().length()-1).split(", ");

	    			adb.setSingleChoiceItems(paretsArr, -1, new DialogInterface.OnClickListener() {
	    			    @Override
	    			    public void onClick(DialogInterface dialog, int whichButton) {
	    			    	// whichButton is the chosen label's index and is used to index
	    			    	// favoritesLists directly.
	    			    	channel = "/channel/" + favoritesLists.get(whichButton).id;
	    	        		setTitle("Kanał - " + favoritesLists.get(whichButton).name);
	    	        		page = 1;
	    	        		entries.clear();
	    	        		new MywykopListTask().execute();

	    			        dialog.dismiss();
	    			    }
	    			}).setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) { }
					});

	    			//wyświetl dialog
	    			adb.show();
    			}

    			return true;
		}

		// Ids not matched above report the item as unhandled.
		return false;
	}



	/**
	 * Przygotowuje parametry dla aktywności Mikrobloga
	 */
	@Override
	public void refreshParams() {
		// Without extras the main stream "stream/index" is shown, titled "Mikroblog", with the
		// menu on and no tag.
		source = (getIntent().hasExtra("source")) ? getIntent().getExtras().getString("source") : "stream/index";
		title = (getIntent().hasExtra("title")) ? getIntent().getExtras().getString("title") : "Mikroblog";
		menu = (getIntent().hasExtra("menu")) ? getIntent().getExtras().getBoolean("menu") : true;
		isTag = (getIntent().hasExtra("isTag")) ? getIntent().getExtras().getBoolean("isTag") : false;
		setTitle(title);
	}
	
	
	/**
	 * Nacisnięcie przycisku refresh
	 * @param view
	 */
	@Override
	public void onRefreshClick(View view) {
		// Same reset-and-reload as the refresh menu item.
		page = 1;
		entries.clear();
		loadList();
	}
}
