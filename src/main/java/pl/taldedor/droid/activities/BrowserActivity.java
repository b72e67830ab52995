/*
 * Shows a web page, an image or a spoiler fragment inside a WebView, chosen from the extras of the
 * launching intent. onCreate reads the extras into url, link, spoiler and the hasMenu and
 * isSpoiler flags. It then either renders the spoiler HTML directly, or sets up the WebView and
 * its touch, progress and navigation clients and loads the address. The options menu, built from
 * hasMenu and link.user_vote, handles sharing, voting, burying and opening the page in an external
 * browser. goHistory is cleared when a YouTube address enters history, and it decides whether Back
 * steps back inside the WebView or closes the activity.
 */
package pl.taldedor.droid.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import pl.taldedor.droid.Helpers;
import pl.taldedor.droid.R;
import pl.taldedor.droid.api.Api;
import pl.taldedor.droid.data.Link;
import pl.taldedor.droid.logic.Links;
import pl.taldedor.droid.logic.User;

public class BrowserActivity extends ActionbarActivity{
	Activity activity = this;
	WebView webView;
	/**
	 * Chooses the full link menu over the single browser entry; onCreate sets it from the extras,
	 * and a later extra overrides an earlier one.
	 */
	boolean hasMenu = true;
	String url = "";
	String spoiler = "";
	/**
	 * Cleared once a YouTube address reaches visited history and never set back; after that, Back
	 * closes the activity instead of going back in the WebView.
	 */
	boolean goHistory = true;
    Link link;
	protected static final int ACTIVITY_MENU_SHARE = 0;
	protected static final int ACTIVITY_MENU_CANCEL = 1;
	protected static final int ACTIVITY_MENU_DIGG = 2;
	protected static final int ACTIVITY_MENU_BURY = 3;
	protected static final int ACTIVITY_MENU_CHROME = 4;
    String currentUrl;
    boolean isSpoiler = false;

    /**
     * Lower-case extensions that isImage compares against; the comparison is case-sensitive, so an
     * address ending in "JPG" is not treated as an image.
     */
    private static final Set<String> IMGEXT = new HashSet<String>(Arrays.asList(
    "png", "jpg", "gif", "jpeg" ));


	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before super.onCreate and setContentView install the
		// content; the progress feature is what activity.setProgress in the chrome client drives.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browser );
		setTitle("Podgląd");
		// Extras are read in the order url, link, spoiler, so when several are present the later
		// one decides hasMenu: a link that also has a spoiler ends with hasMenu false.
		if(getIntent().hasExtra("url")) {
			url = getIntent().getExtras().getString("url");
			hasMenu = false;
		}
		if(getIntent().hasExtra("link")) {
			link = new Link(getIntent().getExtras().getBundle("link"));
			url = link.source_url;
            hasMenu = true;
		}
		if(getIntent().hasExtra("spoiler")){
			isSpoiler = true;
			spoiler = getIntent().getExtras().getString("spoiler");
            hasMenu = false;
		}
        

		this.webView = (WebView) findViewById(R.id.webview);
        // The spoiler fragment is wrapped in a UTF-8 page and loaded with no base URL; none of the
        // settings or clients below are installed in this branch.
        if(isSpoiler == true){
    		setTitle("Spoiler");
    
			String htmlString = "<html><head><meta http-equiv='Content-Type' content='text/html; charset=utf-8'></head><body>"+spoiler+"</body></html>";
			webView.loadDataWithBaseURL(null, htmlString, "text/html", "UTF-8", null);
        }else{
			
			// YouTube addresses keep the default user agent; every other address gets the app's
			// suffix appended to it.
			if(!url.contains("youtube.com/")){
				webView.getSettings().setUserAgentString( webView.getSettings().getUserAgentString()+" TaldedorDroid" );
			}
			// A YouTube address is handed to another app and the activity finishes; if no app
			// handles it, the exception is swallowed. finish() does not end this method, so the
			// setup below still runs and the address is also loaded here.
			if(url.contains("youtube.com/")){
				try{
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					finish();
				}catch (ActivityNotFoundException e) {
				}
			}
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setLoadWithOverviewMode(true);

			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setPluginsEnabled(true);
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
			webView.getSettings().setAllowFileAccess(true);
			webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.requestFocus(View.FOCUS_DOWN);
			

			// A touch down or up gives the WebView focus, which onBackPressed requires before it
			// navigates back in history; returning false leaves the event for the WebView to
			// handle.
			webView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
					case MotionEvent.ACTION_UP: if (!v.hasFocus()) {
						v.requestFocus();
					}
					break;
					}
					return false;
				}
			});


			webView.setWebChromeClient(new WebChromeClient() {
				public void onProgressChanged(WebView view, int progress)   {
					if(progress < 100) {
						// The window progress scale runs from 0 to 10000, so a progress of 42
						// becomes 4200; at 100 only the title is reset.
						activity.setProgress(progress * 100);
						setTitle("Podgląd ("+progress+"%)");
					} else {
						setTitle("Podgląd");
					}
				}
			});


			webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
  					Log.e("webView url",url);
					boolean override = true;
					if(!url.equals(new String("file:///android_asset/webkit/"))) {
						if(url.startsWith("vnd.youtube") || url.startsWith("rtsp://")) {
							try{
								startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}catch (ActivityNotFoundException e) {
								Toast.makeText(context, "Brak aplikacji do obsługi Youtube", Toast.LENGTH_LONG).show();
								override = false;
							}
						} else {
							if(url.endsWith(".apk")) {
								final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(i);
							} else {
								if (!url.startsWith("http://") && !url.startsWith("https://"))
								{
									try{
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
									}catch (ActivityNotFoundException e) {
									}
								} else {

									view.loadUrl(url);
									override = false;
								}
							}
						}
					}
					return override;
                }

                @Override
                public void doUpdateVisitedHistory(final WebView view, final String url,
                        final boolean isReload)
                {
                	// Visits to YouTube addresses are kept out of the WebView's history handling
                	// and, through goHistory, turn off back navigation for the rest of the
                	// activity.
                	if(url.contains("youtube.com")){
                		goHistory = false;
                	}else{
                		super.doUpdateVisitedHistory(view, url, isReload);
                	}
                }
			});
			if(!isImage(url))	{
				webView.loadUrl(url);
			} else {
				String imgage = "<html><head><style type='text/css'>body{margin:auto auto;text-align:center;} img{width:100%;} </style></head><body style=\"background: #666; text-align: center; vertical-align: middle;\"><img src='"+url+"'/></body></html>";
				// the address goes into an HTML attribute, so it is escaped first
				String safeUrl = TextUtils.htmlEncode(url);
				// The table cell centres the image vertically, and a width of 100% stretches it to
				// the screen width.
				String htmlString2
                = "<html>"
                + "<head>"
                + "<style type='text/css'>"
                + "body{margin:auto auto;text-align:"
                + "center;}img{"
                + "width:100%;}"
                + "</style>"
                + "</head>"
                + "<body style='background: #444; text-align: center; vertical-align: middle;'><table width='100%' height='100%'><tr><td align='center' valign='middle'><img src='"+safeUrl+"'/></td></tr></table></body></html>";
				webView.loadDataWithBaseURL(null, htmlString2, "text/html", "UTF-8", null);

			}
        }
        // Reports the view as /browser/ followed by the address, which stays empty for a spoiler.
        mGaTracker.sendView("/browser/"+url);
        attachSlidingMenu();
	}

    /**
     * Pausing the WebView when the activity stops and resuming it in onRestart ties page activity
     * to whether the activity is visible.
     */
    protected void onStop(){
        webView.onPause();
    	super.onStop();
    }

    protected void onRestart(){
    	super.onRestart();
        webView.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // With a link, the vote entries depend on user_vote: dig offers only cancel, bury offers
        // neither, and any other value offers both dig and bury.
        if(hasMenu == true){
	    	menu.add(0, ACTIVITY_MENU_SHARE, 0, "Podziel się");
	    	if ( link.user_vote.equals( "dig" ) ) {
	    		menu.add(0, ACTIVITY_MENU_CANCEL, 0, "Cofnij");
	    	} else if ( !link.user_vote.equals( "bury" ) ) {
	    		menu.add(0, ACTIVITY_MENU_DIGG, 0, "Taldedor");
				menu.add(0, ACTIVITY_MENU_BURY, 0, "Zakop");
			}
	    	menu.add(0,ACTIVITY_MENU_CHROME, 0, "W przeglądarce");
			
    	}else{
    		menu.add(0, ACTIVITY_MENU_CHROME, 0, "W przeglądarce");
    	}
    	
        

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);

        // ret stays false for item ids not handled here, such as items added by the superclass
        // menu.
        boolean ret = false;
        switch (item.getItemId()) {
	        case ACTIVITY_MENU_SHARE:
	        	final Intent intent = new Intent(Intent.ACTION_SEND);
	    		intent.setType("text/plain");
	    		intent.putExtra(Intent.EXTRA_TEXT, link.url);
	    		if (link.title != null) {
	    			intent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(link.title).toString());
	    		}
	    		final Intent chooser = Intent.createChooser(intent, "Wyślij");
	    		startActivity(chooser);
	            ret = true;
	            break;
	            
	        case ACTIVITY_MENU_DIGG:
	        // Digg and cancel share one path: the action sent is cancel when the current vote is
	        // dig and dig otherwise, and user_vote is updated only when Links.vote returns a
	        // positive result.
	        case ACTIVITY_MENU_CANCEL:
				if(!User.isLogged()) {
					Helpers.alert(BrowserActivity.this, "Operacja niemożliwa","Musisz być zalogowany");
				} else if ( link.user_vote.equals( "bury" ) ) {
			    	Helpers.alert(BrowserActivity.this, "Nie możesz głosować","Nie możesz głosować na link który zakopałeś");
				} else {
					int result = Links.vote(context, link.user_vote.equals( "dig" )?"cancel":"dig", link.id);
			    	if ( result > 0 ) {
			    		link.updateUser_vote(link.user_vote.equals( "dig" )?"cancel":"dig");
			    	}
				}
				ret = true;
	            break;
	        case ACTIVITY_MENU_BURY:
	        	AlertDialog.Builder builder = new AlertDialog.Builder(BrowserActivity.this);
				builder.setTitle( "Powód zakopu..." );

				final String buriesReasons[] = { "Duplikat", "Spam", "Informacja nieprawdziwa", "Treść nieodpowiednia", "Nie nadaje się" };
				// Picking a reason sends it at once with its 1-based position, so Spam (index 1)
				// is sent as 2; link.user_vote is not changed here.
				builder.setSingleChoiceItems(buriesReasons, -1, new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int whichButton) {
						final Api api = new Api(context);
						api.doRequest( "link/bury/" + link.id + "/" + ( whichButton + 1 ), null, null );
					    dialog.dismiss();
					}
				})
			    .setNegativeButton("Anuluj", new DialogInterface.OnClickListener() {
			    	public void onClick(DialogInterface dialog, int whichButton) {
			    	}
			    });
				builder.show();
				ret = true;
	        	break;
	        case ACTIVITY_MENU_CHROME:
	        	// Opens the address this activity was launched with, not any page navigated to
	        	// since, in an external app and then closes this activity.
	        	Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			    startActivity(browserIntent);
			    finish();
			    ret = true;
	        	break;
        }

        return ret;
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch(keyCode) {
            // Back is handled on key up and routed to onBackPressed, so it steps back in WebView
            // history when that is possible.
            case KeyEvent.KEYCODE_BACK:
                onBackPressed();
                ret = true;
                break;
            default:
                ret = super.onKeyUp(keyCode, event);
                break;
        }
        return ret;
    }
	@Override
    public void onBackPressed() {
		// Goes back inside the WebView only when it has focus, has history and no YouTube page has
		// been visited; otherwise normal back handling runs and the activity is finished.
		if (webView.isFocused() && webView.canGoBack() && goHistory == true) {
            webView.goBack();
        } else {
            super.onBackPressed();
            finish();
        }
    }
	protected boolean isImage(String url) {
		final String[] tmp = url.split("\\?");
		final String[] tmp2 = tmp[0].split("\\.");
		final String ext = tmp2[tmp2.length-1];
		return IMGEXT.contains(ext);
	}

	public void onRefreshClick(View view){
		webView.reload();
	}
}
