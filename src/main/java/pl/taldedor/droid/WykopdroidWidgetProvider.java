/*
 * Drives a home-screen widget that shows one link at a time from a fetched list, with buttons to
 * step back and forth, switch between two list sources, and refresh. Per-widget state (mode,
 * position, link list) lives in WykopdroidWidgetConfig. Every handler reads that state, changes it
 * and writes it back before redrawing. Button taps arrive as broadcasts whose action strings are
 * routed in onReceive. Fetching runs in an AsyncTask that stores the new list and then redraws or
 * shows an error; it then starts a second task that passes the remaining previews to the image
 * loader.
 */
package pl.taldedor.droid;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

import pl.taldedor.droid.activities.LinkdetailsActivity;
import pl.taldedor.droid.data.Link;
import pl.taldedor.droid.logic.Links;

public class WykopdroidWidgetProvider extends AppWidgetProvider {

	
	/**
	 * Broadcast actions set on the button intents built here and matched in onReceive; APPLICATION
	 * is instead the action of the activity intent behind the link box.
	 */
	public static String WIDGET_BUTTON_MODE    	= "pl.taldedor.android.WykopdroidWidgetProvider.MODE";
	public static String WIDGET_BUTTON_PREV 	= "pl.taldedor.android.WykopdroidWidgetProvider.PREV";
	public static String WIDGET_BUTTON_NEXT  	= "pl.taldedor.android.WykopdroidWidgetProvider.NEXT";
	public static String WIDGET_BUTTON_REFRESH  = "pl.taldedor.android.WykopdroidWidgetProvider.REFRESH";
	public static String WIDGET_BUTTON_APP		= "pl.taldedor.android.WykopdroidWidgetProvider.APPLICATION";
	
	/**
	 * Parallel arrays indexed by the widget's mode (0 or 1): modes gives the path segment for the
	 * fetch, and modesNames gives the label shown on the mode button.
	 */
	public static String[] modes = {"promoted","upcoming"};
	public static String[] modesNames = {"Strona główna","Wykopalisko"};
    
    /**
     * Context saved by reloadLinks for the background tasks; each call overwrites it, so tasks
     * started for different widgets share the latest one.
     */
    Context mcontext;
    
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	    
    	// reloadLinks only starts a background fetch, so updateWidgetView here draws the list
    	// already stored; the task redraws once the fetch finishes.
    	for (int widgetId : appWidgetIds) {    		
    		reloadLinks(context,widgetId);
    		updateWidgetView(context,widgetId);
    	 }
	    
	    super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Falls back to INVALID_APPWIDGET_ID when the extra is missing; the config is read before
    	// the action is known.
    	int widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    	
    	WidgetConfiguration wC = WykopdroidWidgetConfig.get(widgetId);
    	
    	if (WIDGET_BUTTON_PREV.equals(intent.getAction())) {
    		// Wraps backwards: with 5 links, position 0 becomes -1 and then 4.
    		wC.position--;
    		if (wC.position<0) {
    			wC.position = wC.links.size()-1;
    		}
			
    		WykopdroidWidgetConfig.set(widgetId, wC);
    		
    		updateWidgetView(context,widgetId);
    		
    	} else if (WIDGET_BUTTON_NEXT.equals(intent.getAction())) {
    		// Wraps forwards: with 5 links, position 4 becomes 5, which is not below the size, so
    		// it resets to 0.
    		wC.position++;
    		if (wC.position>=wC.links.size()) {
    			wC.position = 0;
    		}
    		
    		WykopdroidWidgetConfig.set(widgetId, wC);
    		
    		updateWidgetView(context,widgetId);
    		
    	} else if (WIDGET_BUTTON_MODE.equals(intent.getAction())) {
    		// Toggles between the two entries of modes: 0 becomes 1 and 1 becomes 0. The mode is
    		// stored before reloadLinks because the background task reads it from the config to
    		// pick the path.
    		wC.mode = (wC.mode + 1) % 2;
    		
            WykopdroidWidgetConfig.set(widgetId, wC);
            
    		reloadLinks(context,widgetId);
    		
    		updateWidgetView(context,widgetId);
    		
    	} else if (WIDGET_BUTTON_REFRESH.equals(intent.getAction())) {
    		
    		reloadLinks(context,widgetId);
    		
    		updateWidgetView(context,widgetId);
    		
    	} else if (WIDGET_BUTTON_APP.equals(intent.getAction())) {

		} else {
    		// Any other action, including the system update broadcast, goes to AppWidgetProvider,
    		// which dispatches it to onUpdate and the other callbacks; the APPLICATION action
    		// above is consumed with no effect.
    		super.onReceive(context, intent);
    	}
    }

    /**
     * Replaces the widget's views with an error or empty-state text, hiding the link box and the
     * three buttons; a tap on the message sends REFRESH for this widget.
     */
    protected void showMessage(Context context, int widgetId, String message) {
    	RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
    	
    	views.setViewVisibility(R.id.linkBoxContainer, View.GONE);
    	views.setViewVisibility(R.id.prev, View.GONE);
    	views.setViewVisibility(R.id.mode, View.GONE);
    	views.setViewVisibility(R.id.next, View.GONE);
    	views.setViewVisibility(R.id.message, View.VISIBLE);
    	
    	views.setTextViewText(R.id.messageTxt, message);
    	
    	Intent i = null;
    	
    	i = buildIntent(context, WykopdroidWidgetProvider.class, WIDGET_BUTTON_REFRESH, widgetId);
        views.setOnClickPendingIntent(R.id.message, PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
    	
    	AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(widgetId, views);
    }
    
    
    /**
     * Reverses showMessage's visibility settings; it sets no text or click handlers, so content
     * appears only when a redraw follows.
     */
    protected void hideMessage(Context context, int widgetId) {
    	RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
    	
    	views.setViewVisibility(R.id.linkBoxContainer, View.VISIBLE);
    	views.setViewVisibility(R.id.prev, View.VISIBLE);
    	views.setViewVisibility(R.id.mode, View.VISIBLE);
    	views.setViewVisibility(R.id.next, View.VISIBLE);
    	views.setViewVisibility(R.id.message, View.GONE);
        
    	AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(widgetId, views);
    }
    
    /**
     * Draws the link at the stored position, or a message when the position is beyond the list.
     */
    protected void updateWidgetView(Context context, int widgetId) {
    	
    	WidgetConfiguration wC = WykopdroidWidgetConfig.get(widgetId);
    	
    	
    
    	RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
    	
    	
    	// For example, a list of 3 with position 3 fails this check and falls to the message
    	// branch.
    	if (wC.links.size()>wC.position) {
		    try {
			    views.setTextViewText(R.id.LinkTitle, Html.fromHtml(wC.links.get(wC.position).title));
				views.setTextViewText(R.id.LinkDate, Helpers.dateAgo(wC.links.get(wC.position).date));
				views.setTextViewText(R.id.LinkAuthor, wC.links.get(wC.position).author);
				
	
				// The mode button's label comes from modesNames at the current mode, so the button
				// names the list being shown.
				views.setTextViewText(R.id.mode, modesNames[wC.mode]);
				
				views.setTextColor(R.id.LinkAuthor, Helpers.loginColor(wC.links.get(wC.position).author_group));
				
				// Hot links get a different background drawable, applied through setInt, which
				// invokes the view's setBackgroundResource by name.
				views.setTextViewText(R.id.VoteBtn, ""+wC.links.get(wC.position).vote_count);
				if (wC.links.get(wC.position).is_hot) {
					views.setInt(R.id.VoteBtn, "setBackgroundResource",R.drawable.tv_blue_hot);
				} else {
					views.setInt(R.id.VoteBtn, "setBackgroundResource",R.drawable.tv_blue);
				}
				
			    // The preview image view is set to GONE for links without a preview, so it takes
			    // no space in the layout.
			    if (wC.links.get(wC.position).preview != null) {
			    	views.setImageViewBitmap(R.id.imgPrev, Helpers.LoadImageFile(wC.links.get(wC.position).preview));
			    	views.setViewVisibility(R.id.imgPrev, View.VISIBLE);
			    } else {
			    	views.setViewVisibility(R.id.imgPrev, View.GONE);
			    }
				
				Intent i = null;
		    	
		    	// All broadcast PendingIntents use request code 0; they stay distinct because each
		    	// has its own action and per-widget data URI, so FLAG_UPDATE_CURRENT only
		    	// refreshes the extras of the matching one.
		    	i = buildIntent(context, WykopdroidWidgetProvider.class, WIDGET_BUTTON_PREV, widgetId);
		        views.setOnClickPendingIntent(R.id.prev, PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	
		        i = buildIntent(context, WykopdroidWidgetProvider.class, WIDGET_BUTTON_MODE, widgetId);
		        views.setOnClickPendingIntent(R.id.mode, PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
	
		        i = buildIntent(context, WykopdroidWidgetProvider.class, WIDGET_BUTTON_NEXT, widgetId);
		        views.setOnClickPendingIntent(R.id.next, PendingIntent.getBroadcast(context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		    	
		        
		        // Tapping the link box opens LinkdetailsActivity with the current link as a
		        // bundle; FLAG_UPDATE_CURRENT swaps in the new link each time the widget is
		        // redrawn.
		        Intent i1 = new Intent(context, LinkdetailsActivity.class);
		        i1.setAction(WIDGET_BUTTON_APP);
			    i1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				i1.putExtra("link", wC.links.get(wC.position).toBundle());
			    // For some really weird reason you can't just add extras to your intent
			    // Android system reuses same PendingIntent if you do not specify different data uri
				// so then also extras with id/linkdata gets reused. As a workaround, for each widget
				// we use our different data uri so android create for each of them pending intents
				Uri data = Uri.withAppendedPath(Uri.parse("TaldedorDroidWidget" + "://widget/id/"), String.valueOf(widgetId));
			    i1.setData(data);	
		    	
		        views.setOnClickPendingIntent(R.id.linkBox, PendingIntent.getActivity(context, 0, i1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

		    	
		    	
		    	// Reached only after every view above was set; an IndexOutOfBoundsException in the
		    	// block skips this call and leaves the widget as it was.
		    	AppWidgetManager manager = AppWidgetManager.getInstance(context);
		        manager.updateAppWidget(widgetId, views);
		    } catch(java.lang.IndexOutOfBoundsException e) {
		    }
    	} else {
    		// An empty list after a failed fetch shows that fetch's error.
    		showMessage(context, widgetId, Links.getError() != null && Links.getError().code != 0 ? Links.getError().message : "Brak danych do wyświetlenia");
    	}
    }
    
    
    /**
     * Builds an explicit intent to intentClass carrying the widget id, used for the button
     * broadcasts.
     */
    protected Intent buildIntent(Context context, Class intentClass, String intentAction,int widgetId) {
    	    Intent i = new Intent(context, intentClass);
            i.setAction(intentAction);
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // For some really weird reason you can't just add extras to your intent
            // Android system reuses same PendingIntent if you do not specify different data uri
            // so then also extras with id gets reused. As a workaround, for each widget ID 
            // we use our different data uri so android create for each of them pending intents
            Uri data = Uri.withAppendedPath(Uri.parse("TaldedorDroidWidget" + "://widget/id/"), String.valueOf(widgetId));
            i.setData(data);
            return i;
    }

    /**
     * Fetches the list in the background with loadLinks, which redraws the widget when done.
     * The position is reset to 0.
     */
    public void reloadLinks(Context context, int widgetId){
    	// Stored in a field because the AsyncTask callbacks run later and receive only the widget
    	// id.
    	mcontext = context;
    	new loadLinks().execute(widgetId);
    }

    
    /**
     * Fetch task: the request runs on a background thread, then onPostExecute on the main thread
     * stores the result and redraws; its fields carry the config and id between the two phases.
     */
    private class loadLinks extends AsyncTask<Integer, Void, ArrayList<Link>> {
    	 
		WidgetConfiguration wC;
		Integer widgetId;

    	@Override
    	protected void onPreExecute(){
    	}
    	
    	@Override
    	protected ArrayList<Link> doInBackground(Integer... params) {
    		widgetId = params[0];
		    wC = WykopdroidWidgetConfig.get(widgetId);
			// The position is reset here, on the background thread, but the config is only written
			// back in onPostExecute.
			wC.position = 0;
    		// The path is "links/promoted" or "links/upcoming" depending on mode; the other two
    		// arguments are fixed.
    		return Links.getLinks(mcontext, "links/"+modes[wC.mode], 1, "date");
    	}
    	
    	@Override
    	protected void onProgressUpdate(Void... values){

    	}
    	
    	@Override
    	protected void onPostExecute(ArrayList<Link> result){
    		wC.links = result;
    		
    		// Links.getError reflects the fetch that just finished; on error the message replaces
    		// the link view and no redraw follows, though the result is still stored.
    		if (Links.getError().code != 0) {
    			showMessage(mcontext,widgetId, Links.getError().message);
    		} else {
    			hideMessage(mcontext,widgetId);
    		}
    		
    		WykopdroidWidgetConfig.set(widgetId, wC);
    		
    		if (Links.getError().code == 0) {
    			updateWidgetView(mcontext, widgetId);
    		}
    		
    		// Started even after an error; it reads the stored list, so it must start after the
    		// set above.
    		new loadImagesTask().execute(widgetId);
    	}
    }
    
    
    /**
     * Calls Helpers.LoadImageFile for previews from the current position to the end and discards
     * the bitmaps; its String result is always null.
     */
    private class loadImagesTask extends AsyncTask<Integer, Void, String> {
    	
    	public loadImagesTask() {

    	}
    	
    	@Override
    	protected void onPreExecute(){

    	}
    	
    	@Override
    	protected String doInBackground(Integer... params) {
    		for (int widgetId : params) {
    			WidgetConfiguration wC = WykopdroidWidgetConfig.get(widgetId);
    			java.util.List<Link> links = wC.links;
    			// Starts at the stored position, which loadLinks reset to 0, so after a fetch the
    			// whole list is covered.
    			int start = wC.position;
    			
    			// preload each link's preview image
    			for (int i=start;i<links.size();i++) {
    				if (links.get(i).preview != null) {
    					Helpers.LoadImageFile(links.get(i).preview);
    				}
    			}
    		}
    		return null;
    	}
    	
    	@Override
    	protected void onProgressUpdate(Void... values){

    	}
    	
    	@Override
    	protected void onPostExecute(String result){

    	}
    }
    
}
