/*
 * Shows one user's profile and the actions that can be taken on it. The login comes from the
 * "login" extra or, when the screen is opened from a link, from the second path segment of its
 * data Uri. LoadProfileTask fetches the Profile off the UI thread into the shared profile field,
 * fills the views, and only then wires the count buttons. onPrepareOptionsMenu rebuilds the menu
 * from that profile each time it is shown, so the observe and block toggles in
 * onOptionsItemSelected, which also update the local flags, change what is offered next. The count
 * buttons open lists of the user's links, comments and entries.
 */
package pl.taldedor.droid.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.util.List;

import pl.taldedor.droid.Helpers;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Profile;
import pl.taldedor.droid.logic.Profiles;
import pl.taldedor.droid.logic.User;

public class ProfiledetailsActivity extends ActionbarActivity implements View.OnClickListener {
	protected String login;
	/**
	 * Stays null until LoadProfileTask finishes; the menu, the options handler and the click
	 * handler all read it.
	 */
	Profile profile = null;

	protected static final int ACTIVITY_MENU_OBSERVE = 0;
	protected static final int ACTIVITY_MENU_UNOBSERVE = 1;
	protected static final int ACTIVITY_MENU_WWW = 2;
	protected static final int ACTIVITY_MENU_EMAIL = 3;
	protected static final int ACTIVITY_MENU_PM = 4;
	protected static final int ACTIVITY_MENU_BLOCK = 5;
	protected static final int ACTIVITY_MENU_UNBLOCK = 6;
	protected static final int ACTIVITY_MENU_REPORT = 7;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.profiledetails);

		setTitle("Profil użytkownika");
		hideRefresh();

		if (getIntent().hasExtra("login")) {
			login = getIntent().getExtras().getString("login");
		} else {
			// login taken from the second path segment of the opened link
			Uri uri = getIntent().getData();
	        List<String> params = uri.getPathSegments();
	        // For a path such as "/u/alice/" the segments are [u, alice], so login becomes
	        // "alice"; with fewer than two segments login stays null.
	        if (params.size() > 1) {
	        	login = params.get(1);
	        }
		}

		loadProfile(login);

		showCommentInput();
		mGaTracker.sendView("/profile/" + login);

		attachSlidingMenu();
	}



	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is cleared because this runs each time it is shown; items are rebuilt from the
		// current profile flags instead of being added twice.
		menu.clear();

		boolean menusAdded = true;

		super.onPrepareOptionsMenu(menu);

		// Social actions appear only for a logged-in user who is viewing someone else's loaded
		// profile.
		if (User.isLogged() && profile != null && !profile.login.equals(User.getLogin())) {
	    	// Observe and block are offered together only when the profile is neither blocked nor
	    	// observed; a blocked profile gets only Unblock, and an observed one gets only
	    	// Unobserve.
	    	if (!profile.is_blocked && !profile.is_observed) {
	    		menu.add(0,
	    				ACTIVITY_MENU_OBSERVE,
				    	0,
				    	"Obserwuj"
				    );

				menu.add(0,
			    		ACTIVITY_MENU_BLOCK,
			    		0,
				    	"Zablokuj"
				);
	    	}

	    	if (profile.is_observed) {
	    		menu.add(0,
	    				ACTIVITY_MENU_UNOBSERVE,
				    	0,
				    	"Nie obserwuj"
				    );
	    	}

	    	if (profile.is_blocked) {
				menu.add(0,
			    		ACTIVITY_MENU_UNBLOCK,
			    		0,
				    	"Odblokuj"
				);
	    	}

			menu.add(0,
					ACTIVITY_MENU_REPORT,
					0,
					"Zgłoś"
			);
		}

		// Returning false while the profile is still loading keeps the options menu from being
		// shown.
		if (profile != null) {
			if (!profile.www.equals("")) {
				menu.add(0,
						ACTIVITY_MENU_WWW,
						0,
						profile.www
				);
			}

			if (!profile.public_email.equals("")) {
				menu.add(0,
						ACTIVITY_MENU_EMAIL,
						0,
						profile.public_email
				);
			}

			if (User.isLogged() && !profile.login.equals(User.getLogin())) {
				menu.add(0,
						ACTIVITY_MENU_PM,
						0,
						"Prywatna wiadomość"
				);
			}
		} else {
			menusAdded = false;
		}

		return menusAdded;
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	boolean handled = true;
        super.onOptionsItemSelected(item);

        switch (item.getItemId()) {
	    	case ACTIVITY_MENU_OBSERVE:
				// The local flag is set right after the call, so the next onPrepareOptionsMenu
				// offers the opposite action.
				Profiles.observe(context, profile.login);
				profile.is_observed = true;
				break;
	    	case ACTIVITY_MENU_UNOBSERVE:
				Profiles.unobserve(context, profile.login);
				profile.is_observed = false;
				break;
	    	case ACTIVITY_MENU_BLOCK:
				Profiles.block(context, profile.login);
				profile.is_blocked = true;
				break;
			case ACTIVITY_MENU_UNBLOCK:
				Profiles.unblock(context, profile.login);
				profile.is_blocked = false;
				break;
	    	case ACTIVITY_MENU_WWW:
	    		Intent intent = new Intent(this, BrowserActivity.class);
	        	intent.putExtra("url", profile.www);
	        	startActivity(intent);
	        	break;
	    	case ACTIVITY_MENU_EMAIL:
	    		// ACTION_SEND with a text/plain type and an EXTRA_EMAIL array pre-fills the
	    		// recipient, and the chooser lets the user pick the app that sends it.
	    		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
				emailIntent.setType("text/plain");
				final String emails[] = { profile.public_email };
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
				startActivity(Intent.createChooser(emailIntent, "Send mail.."));
	    		break;
	    	case ACTIVITY_MENU_PM:
	    		Intent pmintent = new Intent(this, PmDetailsActivity.class);
				pmintent.putExtra("receiver", profile.login);
				startActivity(pmintent);
	    		break;
			case ACTIVITY_MENU_REPORT:
				Intent vintent = new Intent(this, BrowserActivity.class);
				// Reporting opens the profile's violation_url in the in-app BrowserActivity.
				vintent.putExtra("url", profile.violation_url);
				startActivity(vintent);
				break;
	    	default:
	    	handled = false;
        }

        return handled;
    }

	private void loadProfile(String login) {
		LoadProfileTask loadProfile = new LoadProfileTask();
		loadProfile.execute(login);
	}

	protected class LoadProfileTask extends AsyncTask<String, Void, String> {
		protected void onPreExecute() {
		}

        protected void onProgressUpdate(Void... progress) {
        }

        protected String doInBackground(String... input) {
        	// Waits on the background thread until loginInProgress from the base activity turns
        	// false, so the fetch follows any login in progress.
        	while(loginInProgress) {}

        	// profile is assigned here on the worker thread and read in onPostExecute, which runs
        	// on the UI thread after doInBackground returns.
        	profile = Profiles.getProfile(context, input[0]);

        	return null;
        }

        protected void onPostExecute(String response) {
        	// The error is shown before the null check, so a failed fetch shows the error and
        	// leaves the views unfilled and the buttons unwired.
        	showError(Profiles.getError());

        	if (profile != null) {
	        	TextView profileLogin = (TextView)findViewById(R.id.userlogin);
	        	if (profileLogin != null) {
		        	profileLogin.setText(profile.login);
		        	Helpers.setColorFromLogin(profileLogin, profile.author_group);
	        	}

	        	TextView about = (TextView)findViewById(R.id.about);
	        	if (profileLogin != null) {
	        		about.setText(profile.about);
	        	}

	        	TextView city = (TextView)findViewById(R.id.city);
	        	if (city != null) {
	        		city.setText(profile.city);
	        	}

	        	TextView extrainfo = (TextView)findViewById(R.id.extrainfo);
	        	if (city != null) {
	        		// Blocked takes priority over observed, and when neither is set the text is
	        		// empty.
	        		extrainfo.setText(profile.is_blocked ? "Profil zablokowany"
                            : profile.is_observed ? "Profil obserwowany" : "");
	        	}

	        	TextView name = (TextView)findViewById(R.id.name);
	        	if (name != null) {
	        		name.setText(profile.name);
	        	}

	        	TextView profileAdded = (TextView)findViewById(R.id.added);
	        	if (profileAdded != null) {
	        		profileAdded.setText(profile.links_added);
	        	}

	        	TextView profileDigged = (TextView)findViewById(R.id.digged);
	        	if (profileDigged != null) {
	        		profileDigged.setText(profile.diggs);
	        	}

	        	TextView profilePublished = (TextView)findViewById(R.id.published);
	        	if (profilePublished != null) {
	        		profilePublished.setText(profile.links_published);
	        	}

	        	TextView profileComments = (TextView)findViewById(R.id.comments);
	        	if (profileComments != null) {
	        		profileComments.setText(profile.comments);
	        	}

	        	TextView profileObserving = (TextView)findViewById(R.id.observing);
	        	if (profileObserving != null) {
	        		profileObserving.setText(profile.followers);
	        	}

	        	TextView profileEntries = (TextView)findViewById(R.id.entries);
	        	if (profileEntries != null) {
	        		profileEntries.setText(profile.entries);
	        	}

	        	TextView profileEntriesComments = (TextView)findViewById(R.id.entriesComments);
	        	if (profileEntriesComments != null) {
	        		profileEntriesComments.setText(profile.entries_comments);
	        	}

	        	ImageView imgPrev = (ImageView)findViewById(R.id.useravatar);
	        	if (imgPrev != null) {
					// With an avatar_big URL, UrlImageViewHelper loads it into the view; without
					// one the image view is hidden.
					if (profile.avatar_big != null) {
						UrlImageViewHelper.setUrlDrawable(imgPrev, profile.avatar_big);
					} else if (imgPrev != null) {
			        	imgPrev.setVisibility(View.GONE);
			        }
	        	}

	        	View useravatarcontainer = findViewById(R.id.useravatarcontainer);
	        	if (useravatarcontainer != null) {
	        		// Only "male" and "female" recolour the container; any other value leaves its
	        		// background unchanged.
	        		if (profile.sex.equals("male")) {
	        			useravatarcontainer.setBackgroundColor(getResources().getColor(R.color.male));
					} else if (profile.sex.equals("female")) {
						useravatarcontainer.setBackgroundColor(getResources().getColor(R.color.female));
					}
				}

	        	View commentform = findViewById(R.id.commentform);
				// The comment form is hidden for guests and for the user's own profile.
				if (commentform != null && (!User.isLogged() || User.getLogin().equals(profile.login))) {
					commentform.setVisibility(View.GONE);
				}

	        	TextView rankpoz = (TextView)findViewById(R.id.rankpoz);
	        	if (rankpoz != null) {
	        		// A rank of "" or "0" hides the field; otherwise, for example, "15" is shown
	        		// as "#15".
	        		if (profile.rank.equals("") || profile.rank.equals("0")) {
						rankpoz.setVisibility(View.GONE);
					} else {
						rankpoz.setText("#" + profile.rank);
					}
				}

	        	TextView commentBody = (TextView)findViewById(R.id.commentBody);
				if (commentBody != null) {
					// Pre-fills the input with a mention, for example "@alice: " for the login
					// alice.
					commentBody.setText("@" + profile.login + ": ");
				}

	        	// The buttons are wired only after profile is set, because onClick builds every
	        	// intent from profile.login.
	        	setClickListeners();
        	}
        }
    }

	protected void setClickListeners() {
		// findViewById results are used without null checks, so the layout must contain all six
		// buttons.
		findViewById(R.id.addedBtn).setOnClickListener(this);
        findViewById(R.id.publishedBtn).setOnClickListener(this);
        findViewById(R.id.entriesBtn).setOnClickListener(this);
        findViewById(R.id.diggedBtn).setOnClickListener(this);
        findViewById(R.id.commentedBtn).setOnClickListener(this);
        findViewById(R.id.commentedEntriesBtn).setOnClickListener(this);
    }

    @Override
	public void onClick(View view) {
		Intent intent;

        // Each button opens a list screen whose "type" or "source" extra is a path ending in the
        // login, for example "profile/added/alice" for addedBtn; the two comment lists also get
        // the login as a separate extra.
        switch (view.getId()) {
            case(R.id.addedBtn):
				intent = new Intent(context, LinkslistActivity.class);
				intent.putExtra("type", "profile/added/" + profile.login);
				intent.putExtra("title", "Dodane przez " + profile.login);
				startActivity(intent);
                break;
            case(R.id.publishedBtn):
				intent = new Intent(context, LinkslistActivity.class);
				intent.putExtra("type", "profile/published/" + profile.login);
				intent.putExtra("title", "Opublikowane przez " + profile.login);
				startActivity(intent);
                break;
            case(R.id.diggedBtn):
				intent = new Intent(context, LinkslistActivity.class);
				intent.putExtra("type", "profile/digged/" + profile.login);
				intent.putExtra("title", "Wykopane przez " + profile.login);
				startActivity(intent);
                break;
            case(R.id.commentedBtn):
            	intent = new Intent(context, CommentsActivity.class);
            	intent.putExtra("source", "profile/commentes/" + profile.login);
				intent.putExtra("title", "Komentowane przez " + profile.login);
				intent.putExtra("login", profile.login);
				startActivity(intent);
				break;
			case(R.id.entriesBtn):
            	intent = new Intent(context, MywykopActivity.class);
				intent.putExtra("source", "profile/entries/" + profile.login);
				intent.putExtra("title", "Wpisy " + profile.login);
				intent.putExtra("menu", false);
				startActivity(intent);
				break;
			case(R.id.commentedEntriesBtn):
            	intent = new Intent(context, EntriesCommentsActivity.class);
            	intent.putExtra("source", "profile/entriescommentes/" + profile.login);
				intent.putExtra("title", "Komentowane przez " + profile.login);
				intent.putExtra("login", profile.login);
				startActivity(intent);
                break;
        }
    }
}
