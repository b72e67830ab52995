/*
 * Shows hot entries by reusing MywykopActivity's entry list. Source, title, menu and tag flag come
 * from intent extras, with "stream/hot" as the default source. The options menu is rebuilt by
 * refreshMenu, which offers refresh only to a logged-in user.
 */
package pl.taldedor.droid.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import pl.taldedor.droid.logic.Tag;
import pl.taldedor.droid.logic.User;

public class HotentriesActivity extends MywykopActivity
{
	
	Menu mMenu;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		mMenu = menu;
		refreshMenu();
		return super.onPrepareOptionsMenu(menu);
	}
	
	protected void refreshMenu()
	{
		// Clearing first keeps repeated calls after tag actions from duplicating the item.
		mMenu.clear();
		if(User.isLogged())
			mMenu.add(0, 4, 0, "Odśwież");
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem itm) {
		super.onOptionsItemSelected(itm);
		boolean result = true;

		switch (itm.getItemId()) {
			case 4:
				page = 1;
				entries.clear();
				loadList();
				break;
			case 5:
				// Each tag action passes the tag without its first character, then updates the
				// local tagmeta flag and rebuilds the menu.
				Tag.observe(this.context, this.tagmeta.tag.substring(1));
				this.tagmeta.is_observed=true;
				refreshMenu();
				break;
			case 6:
				Tag.unobserve(this.context, this.tagmeta.tag.substring(1));
				this.tagmeta.is_observed=false;
				refreshMenu();
				break;
			case 7:
				Tag.block(this.context, this.tagmeta.tag.substring(1));
				this.tagmeta.is_blocked=true;
				refreshMenu();
				break;
			case 8:
				Tag.unblock(this.context, this.tagmeta.tag.substring(1));
				this.tagmeta.is_blocked=false;
				refreshMenu();
				break;
			default:
				result = false;
				break;
		}

		return result;
	}
	
	@Override
	public void refreshParams() {

		source = getIntent().hasExtra("source") ? getIntent().getExtras().getString("source") : "stream/hot" ; 
		title= getIntent().hasExtra("title") ? getIntent().getExtras().getString("title") : "Gorące dyskusje";
		menu= getIntent().hasExtra("menu") ? getIntent().getExtras().getBoolean("menu") : true;
		isTag= getIntent().hasExtra("isTag") ? getIntent().getExtras().getBoolean("isTag") : false;

		setTitle(title);
	}

	

	
}
