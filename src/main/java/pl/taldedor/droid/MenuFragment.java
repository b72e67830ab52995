/*
 * Shows the app's slide-out navigation menu as a list and opens the chosen screen when a row is
 * tapped. onActivityCreated calls fill to rebuild the static itemsList, then passes that same list
 * to SliderMenuAdapter, so positions in onListItemClick match the drawn rows. The adapter draws
 * normal rows, dividers, and an empty layout for login-only rows when nobody is logged in, which
 * keeps those rows' positions. A click switches on the row's type, usually closes the menu through
 * the host ActionbarActivity, and starts an activity with extras naming an API path and title.
 */
package pl.taldedor.droid;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import pl.taldedor.droid.activities.ActionbarActivity;
import pl.taldedor.droid.activities.AddLinkActivity;
import pl.taldedor.droid.activities.CubeActivity;
import pl.taldedor.droid.activities.FavoritesActivity;
import pl.taldedor.droid.activities.LinkslistActivity;
import pl.taldedor.droid.activities.MywykopActivity;
import pl.taldedor.droid.activities.PmActivity;
import pl.taldedor.droid.activities.ProfiledetailsActivity;
import pl.taldedor.droid.activities.RateActivity;
import pl.taldedor.droid.activities.SearchActivity;
import pl.taldedor.droid.activities.SettingsActivity;
import pl.taldedor.droid.activities.StreamActivity;
import pl.taldedor.droid.activities.UpcomingActivity;
import pl.taldedor.droid.logic.User;

public class MenuFragment extends ListFragment {

	/**
	 * Row type codes stored in MenuIcon.type; TYPE_SEPARATOR has no case in onListItemClick, so
	 * tapping a divider does nothing.
	 */
	protected static final int TYPE_HOME = 1;
	protected static final int TYPE_UPCOMING = 2;
	protected static final int TYPE_MICROBLOG = 3;
	protected static final int TYPE_MYWYKOP = 4;
	protected static final int TYPE_PROFILE = 5;
	protected static final int TYPE_ADD = 6;
	protected static final int TYPE_FAVORITES = 7;
	protected static final int TYPE_SEARCH = 8;
	protected static final int TYPE_PM = 9;
	protected static final int TYPE_SETTINGS = 10;
	protected static final int TYPE_CUBE = 11;
	protected static final int TYPE_LOGOUT = 12;
	protected static final int TYPE_SEPARATOR = 13;
	protected static final int TYPE_RATE = 14;
	protected static final int TYPE_HOTENTRIES = 15;
	protected static final int TYPE_POPULAR = 16;

	/**
	 * Static, so every instance shares it, and each fill call replaces it; onListItemClick reads
	 * it by position, so it must be the list the adapter was given.
	 */
	public static ArrayList<MenuIcon> itemsList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.menu_list, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Must run before the adapter is made, because the adapter keeps a reference to the list
		// fill builds.
		fill();

		ArrayAdapter<MenuIcon> menuAdapter = new SliderMenuAdapter(
				getActivity(), itemsList);
		setListAdapter(menuAdapter);

	}

	@Override
	public void onListItemClick(ListView lv, View v, int position, long id) {
		// The host must be an ActionbarActivity: hide and logout both go through it.
		final ActionbarActivity act = (ActionbarActivity) getActivity();

		Intent i;

		// Logged-out rows for login-only items still hold their positions, so position indexes the
		// same entry the row shows.
		switch (itemsList.get(position).type) {
		case TYPE_HOME:
			hide();
			i = new Intent(act, LinkslistActivity.class);
			// CLEAR_TOP finishes activities above an existing instance in the stack instead of
			// stacking a copy, and NO_ANIMATION skips the transition.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);

			// The "type" extra carries the API path the list screen loads.
			i.putExtra("type", "links/promoted");
			startActivity(i);

			break;

		case TYPE_UPCOMING:
			hide();
			i = new Intent(act, UpcomingActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			i.putExtra("type", "links/upcoming");
			i.putExtra("title", "Wykopalisko");
			startActivity(i);
			
			break;

		case TYPE_POPULAR:
			hide();
			i = new Intent(act, LinkslistActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);

			i.putExtra("type", "popular/promoted");
			i.putExtra("title", "Ostatnio popularne");
			// Turns off paging for this list, unlike the home list, which leaves the extra unset.
			i.putExtra("withPagination", false);
			startActivity(i);

			break;

		case TYPE_MICROBLOG:
			hide();
			i = new Intent(act, StreamActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// Stream screens take their API path in "source" rather than "type".
			i.putExtra("source", "stream/index");
			i.putExtra("title", "Mikroblog");
			startActivity(i);
			
			break;

		case TYPE_HOTENTRIES:
			hide();
			i = new Intent(act, StreamActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			i.putExtra("source", "stream/hot");
			i.putExtra("title", "Gor\u0105ce dyskusje");
			act.startActivity(i);
			break;

		case TYPE_MYWYKOP:
			// When logged out the menu stays open and only a short toast is shown.
			if (User.isLogged()) {
				hide();

				i = new Intent(act, MywykopActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putExtra("source", "mywykop/index");
				i.putExtra("title", "M\u00f3j taldedor");
				act.startActivity(i);
			} else {
				Toast toast = Toast.makeText(act, "Dost\u0119pne po zalogowaniu",
						Toast.LENGTH_SHORT);
				toast.show();
			}
			break;

		case TYPE_CUBE:
			hide();
			// No flags are set, so each tap starts a new instance on top of the stack.
			i = new Intent(act, CubeActivity.class);
			act.startActivity(i);
			break;

		case TYPE_PROFILE:
			hide();
			i = new Intent(act, ProfiledetailsActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.putExtra("login", User.getLogin());
			act.startActivity(i);
			break;

		case TYPE_FAVORITES:
			hide();
			i = new Intent(act, FavoritesActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The path ends with the current login, e.g. login "abc" gives
			// "profile/favorites/abc".
			i.putExtra("type", "profile/favorites/" + User.getLogin());
			i.putExtra("title", "Ulubione");
			act.startActivity(i);
			break;

		case TYPE_SETTINGS:
			hide();
			i = new Intent(act, SettingsActivity.class);

			act.startActivity(i);
			break;

		case TYPE_SEARCH:
			hide();
			i = new Intent(act, SearchActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			act.startActivity(i);
			break;

		case TYPE_ADD:
			if (User.isLogged()) {
				hide();
				i = new Intent(act, AddLinkActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				act.startActivity(i);
			} else {
				Toast toast = Toast.makeText(act, "Dost\u0119pne po zalogowaniu",
						Toast.LENGTH_SHORT);
				toast.show();
			}
			break;

		case TYPE_PM:
			hide();
			i = new Intent(act, PmActivity.class);
			act.startActivity(i);
			break;

		case TYPE_RATE:
			hide();
			i = new Intent(act, RateActivity.class);
			act.startActivity(i);
			break;

		case TYPE_LOGOUT:
			// The menu is closed before the host ends the session.
			hide();
			act.logout();
			break;
		}
	}

	/**
	 * Closes the slide menu.
	 */
	public void hide() {
		((ActionbarActivity) getActivity()).menu.hide();
	}

	/**
	 * The order of adds is the on-screen order and the position mapping; a fourth constructor
	 * argument of true marks a row that is hidden when logged out.
	 */
	public void fill() {
		itemsList = new ArrayList<MenuIcon>();
		itemsList.add(new MenuIcon(R.drawable.side_home, "Strona G\u0142\u00f3wna",
				TYPE_HOME));
		itemsList.add(new MenuIcon(R.drawable.side_upcoming, "Wykopalisko",
				TYPE_UPCOMING));
		itemsList.add(new MenuIcon(R.drawable.side_hot, "Ostatnio popularne",
				TYPE_POPULAR));
		itemsList.add(new MenuIcon(R.drawable.side_microblog, "Mikroblog",
				TYPE_MICROBLOG));
		itemsList.add(new MenuIcon(R.drawable.side_hotentries, "Gor\u0105ce dyskusje",
				TYPE_HOTENTRIES));
		itemsList.add(new MenuIcon(R.drawable.side_mywykop, "M\u00f3j Taldedor",
				TYPE_MYWYKOP, true));

		// Divider rows use icon 0 and are drawn with the divider layout, so this icon is never set
		// on a view.
		itemsList.add(new MenuIcon(0, "----", TYPE_SEPARATOR));

		itemsList.add(new MenuIcon(R.drawable.side_search, "Szukaj",
				TYPE_SEARCH));
		itemsList.add(new MenuIcon(R.drawable.side_cube, "Kostka", TYPE_CUBE));
		itemsList.add(new MenuIcon(R.drawable.side_add, "Dodaj znalezisko",
				TYPE_ADD, true));

		itemsList.add(new MenuIcon(0, "----", TYPE_SEPARATOR));

		itemsList.add(new MenuIcon(R.drawable.side_profile, "M\u00f3j profil",
				TYPE_PROFILE, true));
		itemsList.add(new MenuIcon(R.drawable.side_pm, "Wiadomo\u015bci", TYPE_PM,
				true));
		itemsList.add(new MenuIcon(R.drawable.side_favorites, "Ulubione",
				TYPE_FAVORITES, true));

		itemsList.add(new MenuIcon(0, "----", TYPE_SEPARATOR));

		itemsList.add(new MenuIcon(R.drawable.side_settings, "Ustawienia",
				TYPE_SETTINGS));
		itemsList.add(new MenuIcon(R.drawable.side_rate, "Oce\u0144 nas", TYPE_RATE, true));
		itemsList.add(new MenuIcon(R.drawable.side_logout, "Wyloguj si\u0119",
				TYPE_LOGOUT, true));
	}

	/**
	 * Renders MenuIcon rows with three view types so ListView hands a recycled view only to a row
	 * of the same kind.
	 */
	public static class SliderMenuAdapter extends ArrayAdapter<MenuIcon> {
		FragmentActivity act;
		ArrayList<MenuIcon> items;

		public SliderMenuAdapter(FragmentActivity act,
				ArrayList<MenuIcon> items) {
			super(act, R.id.menu_label, items);
			this.act = act;
			this.items = items;
		}

		@Override
		public int getItemViewType(int position) {
			// Login-only rows are tested first, so a hidden row is type 2 even if it were a
			// divider; e.g. the logout row while logged out gives 2.
			if (items.get(position).forLogged && !User.isLogged()) {
				return 2;
			} else if (items.get(position).type == TYPE_SEPARATOR) {
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		public int getViewTypeCount() {
			// Must equal the number of distinct values getItemViewType can return (0, 1, 2).
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;

			// A recycled view already has the layout for this row's type, and for normal rows a
			// holder in its tag, so it is inflated only when none is given.
			if (null == rowView) {

				if (items.get(position).type == TYPE_SEPARATOR) {
					rowView = act.getLayoutInflater().inflate(
							R.layout.menu_listitem_divider, null);
				} else if (items.get(position).forLogged && !User.isLogged()) {
					rowView = act.getLayoutInflater().inflate(
							R.layout.menu_listitem_empty, null);
				} else {
					rowView = act.getLayoutInflater().inflate(
							R.layout.menu_listitem, null);
					final MenuItem viewHolder = new MenuItem();

					viewHolder.label = (TextView) rowView
							.findViewById(R.id.menu_label);
					viewHolder.icon = (ImageView) rowView
							.findViewById(R.id.menu_icon);
					viewHolder.container = (LinearLayout) rowView
							.findViewById(R.id.menu_item_container);

					// The holder is kept in the tag so rebinding a recycled row skips the
					// findViewById lookups.
					rowView.setTag(viewHolder);
				}

			}

			// True exactly for view type 0, the only rows whose tag holds a holder; dividers and
			// hidden rows keep their static layout.
			if (items.get(position).type != TYPE_SEPARATOR
					&& (!items.get(position).forLogged || (items.get(position).forLogged && User
							.isLogged()))) {
				final MenuItem holder = (MenuItem) rowView.getTag();

				String s = items.get(position).title;
				holder.label.setText(s);
				holder.icon.setImageResource(items.get(position).icon);

				// The font is loaded from assets on every bind of a normal row.
				Typeface face = Typeface.createFromAsset(act.getAssets(),
						"DejaVu.otf");
				holder.label.setTypeface(face);
			}

			return rowView;
		}

		/**
		 * Holder for the child views of a normal row.
		 */
		class MenuItem {
			public TextView label;
			public ImageView icon;
			public LinearLayout container;
		}
	}

}
