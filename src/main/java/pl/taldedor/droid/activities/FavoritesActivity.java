/*
 * Lists the logged-in user's favorite links by reusing the paged link list of LinkslistActivity,
 * with a "profile/favorites/<login>/" path in type. The filter menu opens a single-choice dialog
 * of the user's favorites lists. Picking one rewrites type and the title, resets the page and the
 * list, and starts a new load.
 */
package pl.taldedor.droid.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;

import java.util.ArrayList;

import pl.taldedor.droid.data.Favoriteslist;
import pl.taldedor.droid.logic.User;

public class FavoritesActivity extends LinkslistActivity {

	protected static final int ACTIVITY_MENU_FILTER = 3;
	protected static final int ACTIVITY_MENU_REFRESH = 4;

	
	protected int listId = 0;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ACTIVITY_MENU_REFRESH, 0, "Odśwież");
		menu.add(0, ACTIVITY_MENU_FILTER, 0, "Filtruj");
		return true;
	}		
	
	@Override
	public boolean onOptionsItemSelected(MenuItem itm) {
		boolean result = true;

		switch (itm.getItemId()) {
			case ACTIVITY_MENU_REFRESH:
				page = 1;
				refreshParams();
				links.clear();
				new LinkslistActivity.LoadLinksTask().execute("");
				break;
			case ACTIVITY_MENU_FILTER:
				AlertDialog.Builder adb=new AlertDialog.Builder(this);
				adb.setTitle("Wybierz listę...");

					ArrayList<Favoriteslist> userFavoritesLists = User.getFavoritesLists(context);

					// the first entry always stands for all favorites
					if (userFavoritesLists.isEmpty() || userFavoritesLists.get(0) == null || userFavoritesLists.get(0).id != 0)
						userFavoritesLists.add(0, new Favoriteslist(0, "Wszystkie"));

					final ArrayList<Favoriteslist> favoritesLists = userFavoritesLists;
					
					// Each label comes from its entry's toString, so labels keep the indices of
					// favoritesLists.
					final String[] labels = new String[favoritesLists.size()];
					for (int i = 0; i < labels.length; i++)
						labels[i] = String.valueOf(favoritesLists.get(i));
					adb.setSingleChoiceItems(labels, -1, new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							
							// Index 0 uses the base path; any other choice appends the chosen
							// list's id, so id 12 gives "profile/favorites/<login>/12".
							if (which == 0) {
								type = "profile/favorites/" + User.getLogin() + "/";
								setTitle("Ulubione");
							}
							else {
								type = "profile/favorites/" + User.getLogin() + "/" + favoritesLists.get(which).id;
								setTitle("Ulubione - " + favoritesLists.get(which).name);
							}
							
							page = 1;
							
							links.clear();
							new LoadLinksTask().execute(new String[0]);

							dialog.dismiss();
						}
					}).
					setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});


				adb.show();
				
				break;
			default:
				result = false;
				break;
		}

		return result;
	}
	
	@Override
	public void refreshParams() {
        // The path ends with a slash so that the filter can append a list id to it.
        type = "profile/favorites/" + User.getLogin() + "/";
        title = "Ulubione";
        withPagination = true;

        setTitle(title);
	}

}
