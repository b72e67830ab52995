/*
 * Slides an activity's content view right by 230 dp and inflates a side menu list into the freed
 * space, then routes taps on menu rows to other activities. show measures the status bar height
 * when needed and calls show(boolean), which shifts the content, attaches the menu, sets the click
 * listener and calls fill to build the rows. hide reverses the shift and detaches the menu. The
 * content view, menu view, parent, width, open flag and item list are static, so every SlideMenu
 * instance shares them and they outlive the activity that opened the menu. hide relies on show
 * having run first, because it uses the views that show stored.
 */
package pl.taldedor.droid;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public class SlideMenu {

	/**
	 * Row type codes stored in MenuIcon.type. The click listener switches on them, and
	 * TYPE_SEPARATOR has no case there, so tapping a divider row does nothing.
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

	/**
	 * Static, so a menu left open in one activity is still flagged open when another activity's
	 * SlideMenu calls checkEnabled.
	 */
	private static boolean menuShown = false;
	/**
	 * Menu width in pixels. It is recomputed from 230 dp on each show and reused by hide as the
	 * slide-out distance.
	 */
	private static int menuSize;

	public SlideMenu(ActionbarActivity a) {

		act = a;

	}

	private static View content;
	private static View menu;
	private static FrameLayout parent;
	/**
	 * The only per-instance field; it is used to find views, start activities and as the Context
	 * for toasts.
	 */
	private ActionbarActivity act;
	/**
	 * Row data in display order. Click positions index straight into it, so it must match the list
	 * the adapter was given; fill keeps them in step by building both together.
	 */
	public static ArrayList<MenuIcon> itemsList;
	private static int statusHeight = 0;

	/**
	 * Reopens the menu without animation if it is flagged as open, for example to restore it in a
	 * newly created activity.
	 */
	public void checkEnabled() {

		if (menuShown) {

			show(false);

		}

	}

	public void show() {

		// The status bar height is read from the top of the visible display frame only while the
		// cached value is zero.
		if (statusHeight == 0) {

			Rect rectgle = new Rect();
			Window window = act.getWindow();
			window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
			statusHeight = rectgle.top;

		}

		show(true);

	}

	public void show(boolean animate) {

		// Recomputed on every show so the width follows the current activity's display.
		menuSize = Helpers.dpToPx(230, act);

		// The first child of the system content frame is the activity's own root layout. If there
		// is none yet, nothing happens and menuShown keeps its value.
		content = ((ViewGroup) act.findViewById(android.R.id.content))
				.getChildAt(0);

		if (content != null) {

			TranslateAnimation ta;

			FrameLayout.LayoutParams parm = (FrameLayout.LayoutParams) content
					.getLayoutParams();

			statusHeight = 0;

			// shift the content to the right to make room for the menu
			parm.gravity = Gravity.TOP;
			// The left margin pushes the content right by menuSize, and the negative right margin
			// keeps its width, so it is moved rather than squeezed.
			parm.setMargins(menuSize, 0, -menuSize, 0);
			content.setLayoutParams(parm);

			// The same animation later runs on both content and menu, starting menuSize to the
			// left of the final position, so both slide in together over 200 ms.
			ta = new TranslateAnimation(-menuSize, 0, 0, 0);

			ta.setDuration(200);

			if (animate) {
				content.startAnimation(ta);
			}

			// The menu is added as a later child of this FrameLayout, so it is drawn above the
			// content, in the strip the left margin left free.
			parent = (FrameLayout) content.getParent();

			menu = ((LayoutInflater) act
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.menu, null);

			FrameLayout.LayoutParams lays = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT);

			lays.setMargins(0, statusHeight, 0, 0);
			menu.setLayoutParams(lays);
			parent.addView(menu);

			// The list is found through the activity, so it only exists after the menu view has
			// been added to the window above.
			ListView list = (ListView) act.findViewById(R.id.menu_listview);
			list.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// type is an Integer, unboxed for the switch. Positions line up with itemsList
					// as built by fill; for example, for a logged-out user position 5 is Search.
					switch (itemsList.get(position).type.intValue()) {

					// Each case closes the menu before starting the target, so the content margins
					// are back to zero when the user returns.
					case TYPE_HOME:

						hide();

						Intent i = new Intent(act, LinkslistActivity.class);
						// NEW_TASK with CLEAR_TOP drops activities above an existing instance of
						// the target instead of stacking a duplicate, and NO_ANIMATION skips the
						// system transition.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NO_ANIMATION);
						i.putExtra("type", "links/promoted");
						act.startActivity(i);
						break;

					case TYPE_UPCOMING:

						hide();

						Intent k = new Intent(act, UpcomingActivity.class);
						k.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NO_ANIMATION);
						k.putExtra("type", "links/upcoming");
						k.putExtra("title", "Wykopalisko");
						act.startActivity(k);
						break;

					case TYPE_MICROBLOG:

						hide();

						Intent l = new Intent(act, StreamActivity.class);
						l.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NO_ANIMATION);
						l.putExtra("source", "stream/index");
						l.putExtra("title", "Mikroblog");
						act.startActivity(l);
						break;

					case TYPE_HOTENTRIES:

						hide();

						Intent d = new Intent(act, StreamActivity.class);
						d.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NO_ANIMATION);
						d.putExtra("source", "stream/hot");
						d.putExtra("title", "Gorące dyskusje");
						act.startActivity(d);
						break;

					case TYPE_MYWYKOP:

						// Login is checked again at tap time. When the user is not logged in, a
						// short toast (duration 0, LENGTH_SHORT) is shown and the menu stays open.
						if (User.isLogged()) {

							hide();

							Intent g = new Intent(act, MywykopActivity.class);
							g.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP
									| Intent.FLAG_ACTIVITY_NO_ANIMATION);
							g.putExtra("source", "mywykop/index");
							g.putExtra("title", "Mój taldedor");
							act.startActivity(g);
						} else {

							Toast toast = Toast.makeText(act,
									"Dostępne po zalogowaniu", 0);
							toast.show();

						}

						break;

					case TYPE_FAVORITES:

						if (User.isLogged()) {

							hide();

							Intent m = new Intent(act, FavoritesActivity.class);
							m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							// The favorites source path ends with the current user's login.
							m.putExtra("type", "profile/favorites/"
									+ User.getLogin());
							m.putExtra("title", "Ulubione");
							act.startActivity(m);
						} else {

							Toast toast = Toast.makeText(act,
									"Dostępne po zalogowaniu", 0);
							toast.show();

						}

						break;

					case TYPE_ADD:

						if (User.isLogged()) {

							hide();

							Intent h = new Intent(act, AddLinkActivity.class);
							h.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							act.startActivity(h);
						} else {

							Toast toast = Toast.makeText(act,
									"Dostępne po zalogowaniu", 0);
							toast.show();

						}

						break;

					case TYPE_CUBE:

						hide();

						Intent j = new Intent(act, CubeActivity.class);
						act.startActivity(j);
						break;

					case TYPE_RATE:

						hide();

						Intent e = new Intent(act, RateActivity.class);
						act.startActivity(e);
						break;

					case TYPE_SETTINGS:

						hide();

						Intent f = new Intent(act, SettingsActivity.class);
						act.startActivity(f);
						break;

					case TYPE_PM:

						if (User.isLogged()) {

							hide();

							Intent ii = new Intent(act, PmActivity.class);
							act.startActivity(ii);
						} else {

							Toast toast = Toast.makeText(act,
									"Dostępne po zalogowaniu", 0);
							toast.show();

						}

						break;

					case TYPE_SEARCH:

						hide();

						Intent n = new Intent(act, SearchActivity.class);
						n.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						act.startActivity(n);
						break;

					case TYPE_LOGOUT:

						if (User.isLogged()) {

							hide();

							// Logging out is handed to the hosting activity after the menu is
							// closed.
							act.logout();
						} else {

							Toast toast = Toast.makeText(act,
									"Dostępne po zalogowaniu", 0);
							toast.show();

						}

						break;

					case TYPE_PROFILE:

						if (User.isLogged()) {

							hide();

							Intent o = new Intent(act,
									ProfiledetailsActivity.class);
							o.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							o.putExtra("login", User.getLogin());
							act.startActivity(o);
						} else {

							Toast toast = Toast.makeText(act,
									"Dostępne po zalogowaniu", 0);
							toast.show();

						}

						break;

					}

				}

			});

			// The menu runs the same slide-in animation once it has been attached.
			if (animate) {
				menu.startAnimation(ta);
			}

			menuShown = true;

			// fill runs after the listener is set, but still before any tap can reach it, so
			// itemsList is ready when the listener reads it.
			fill();

		}

	}

	/**
	 * Rebuilds itemsList from scratch and gives it to a new adapter, so each call reflects the
	 * current login state. Logged out gives 9 rows: 4 link rows, a divider, Search, Cube, a
	 * divider and Settings. Logged in gives 17 rows, adding My Taldedor, Add, a profile group with
	 * its divider, Rate and Logout.
	 */
	public void fill() {

		ListView list = (ListView) act.findViewById(R.id.menu_listview);

		itemsList = new ArrayList<MenuIcon>();
		itemsList.add(new MenuIcon(R.drawable.side_home, "Strona Główna",
				TYPE_HOME));
		itemsList.add(new MenuIcon(R.drawable.side_upcoming, "Wykopalisko",
				TYPE_UPCOMING));
		itemsList.add(new MenuIcon(R.drawable.side_microblog, "Mikroblog",
				TYPE_MICROBLOG));
		itemsList.add(new MenuIcon(R.drawable.side_hotentries,
				"Gorące dyskusje", TYPE_HOTENTRIES));

		if (User.isLogged()) {
			itemsList.add(new MenuIcon(R.drawable.side_mywykop, "Mój Taldedor",
					TYPE_MYWYKOP));
		}

		// Divider rows use icon 0. The adapter draws them with a separate layout and sets neither
		// title nor icon on them.
		itemsList.add(new MenuIcon(0, "----", TYPE_SEPARATOR));
		itemsList.add(new MenuIcon(R.drawable.side_search, "Szukaj",
				TYPE_SEARCH));
		itemsList.add(new MenuIcon(R.drawable.side_cube, "Kostka", TYPE_CUBE));

		if (User.isLogged()) {
			itemsList.add(new MenuIcon(R.drawable.side_add, "Dodaj znalezisko",
					TYPE_ADD));
		}

		if (User.isLogged()) {
			itemsList.add(new MenuIcon(0, "----", TYPE_SEPARATOR));
			itemsList.add(new MenuIcon(R.drawable.side_profile, "Mój profil",
					TYPE_PROFILE));
			itemsList.add(new MenuIcon(R.drawable.side_pm, "Wiadomości",
					TYPE_PM));
			itemsList.add(new MenuIcon(R.drawable.side_favorites, "Ulubione",
					TYPE_FAVORITES));

		}

		itemsList.add(new MenuIcon(0, "----", TYPE_SEPARATOR));
		itemsList.add(new MenuIcon(R.drawable.side_settings, "Ustawienia",
				TYPE_SETTINGS));

		if (User.isLogged()) {
			itemsList.add(new MenuIcon(R.drawable.side_rate, "Oceń nas",
					TYPE_RATE));
			itemsList.add(new MenuIcon(R.drawable.side_logout, "Wyloguj się",
					TYPE_LOGOUT));
		}

		SlideMenuAdapter adap = new SlideMenuAdapter(act, itemsList);
		list.setAdapter(adap);

	}

	/**
	 * The menu is removed right after its slide-out animation starts. Meanwhile the content slides
	 * back from menuSize over 500 ms as its margins return to zero.
	 */
	public void hide() {

		TranslateAnimation ta = new TranslateAnimation(0, -menuSize, 0, 0);
		ta.setDuration(140);

		menu.startAnimation(ta);
		parent.removeView(menu);

		TranslateAnimation tra = new TranslateAnimation(menuSize, 0, 0, 0);
		tra.setDuration(500);

		content.startAnimation(tra);

		FrameLayout.LayoutParams parm = (FrameLayout.LayoutParams) content
				.getLayoutParams();

		parm.setMargins(0, 0, 0, 0);
		content.setLayoutParams(parm);

		menuShown = false;

	}

	/**
	 * Reports the shared static flag, so it is true if any SlideMenu left the menu open.
	 */
	public Boolean isOpen() {

		return menuShown;

	}

	/**
	 * Inflates a divider layout for separator rows and a label-plus-icon layout for all other
	 * rows.
	 */
	public static class SlideMenuAdapter extends ArrayAdapter<MenuIcon> {

		ActionbarActivity act;
		ArrayList<MenuIcon> items;

		public SlideMenuAdapter(ActionbarActivity context,
				ArrayList<MenuIcon> values) {

			super(context, R.id.menu_label, values);

			this.act = context;
			this.items = values;

		}

		/**
		 * View holder stored as the row tag, so label and icon are looked up once per inflated
		 * row, not on every bind.
		 */
		static class MenuItem {

			public TextView label;
			public ImageView icon;

		}

		@Override
		public int getItemViewType(int position) {

			// Separators are view type 1 and all other rows type 0. Because getViewTypeCount
			// returns 2, the list only recycles a row into a position of the same type, so a
			// divider view, which has no holder tag, never reaches the cast below.
			return items.get(position).type == TYPE_SEPARATOR ? 1 : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View rowView = convertView;

			if (rowView == null) {

				if (items.get(position).type == TYPE_SEPARATOR) {

					rowView = act.getLayoutInflater().inflate(
							R.layout.menu_listitem_divider, null);

				} else {

					rowView = act.getLayoutInflater().inflate(
							R.layout.menu_listitem, null);

					MenuItem viewHolder = new MenuItem();
					viewHolder.label = (TextView) rowView
							.findViewById(R.id.menu_label);

					viewHolder.icon = (ImageView) rowView
							.findViewById(R.id.menu_icon);

					rowView.setTag(viewHolder);

				}

			}

			// Whether new or recycled, a non-separator row carries the MenuItem tag set when it
			// was inflated.
			if (items.get(position).type != TYPE_SEPARATOR) {

				MenuItem holder = (MenuItem) rowView.getTag();

				String s = items.get(position).title;

				holder.label.setText(s);
				holder.icon.setImageResource(items.get(position).icon);

				// The font is loaded from assets each time a non-separator row is bound.
				Typeface face = Typeface.createFromAsset(act.getAssets(),
						"DejaVu.otf");

				holder.label.setTypeface(face);

			}

			return rowView;

		}

	}

}
