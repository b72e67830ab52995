/*
 * Lets a logged-in user pick a bury reason from a spinner and sends it for the link passed in the
 * intent. onCreate finishes the activity when the link already carries a dig or bury vote. A click
 * on the button sends a request with the 1-based spinner position and then closes the activity.
 * The progress dialog is kept in a field so that onResume can dismiss one that is still showing.
 */
package pl.taldedor.droid.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import pl.taldedor.droid.Helpers;
import pl.taldedor.droid.R;
import pl.taldedor.droid.api.Api;
import pl.taldedor.droid.data.Link;
import pl.taldedor.droid.logic.User;

public class BuryActivity extends Activity implements View.OnClickListener{
	Link link;
	Context context;
	ProgressDialog dialog = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bury );
		setTitle("Wybierz powód");
		link = new Link(getIntent().getExtras().getBundle("link"));
		// finish() does not return from onCreate, so the spinner and button are still set up
		// before the activity closes.
		if ( link.user_vote.equals( "dig" ) || link.user_vote.equals( "bury") ) {
    		finish();
    	}
		final Spinner spinner = (Spinner) findViewById(R.id.buryReason);
		final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.buryreasons, android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		
		context = this;
		findViewById(R.id.btnBury).setOnClickListener(BuryActivity.this);
	}
	protected void onResume() {
		super.onResume();
        if ( dialog != null ) {
        	dialog.dismiss();
        }
	}
	public void onClick(View p1) {
		switch(p1.getId()) {
		case R.id.btnBury:
			if(User.isLogged()) {
				final Api api = new Api(context);
				final Spinner spinner = (Spinner) findViewById(R.id.buryReason);
				dialog = ProgressDialog.show( BuryActivity.this, "", "Zakopywanie", true);
				// Reason numbers are 1-based: the first spinner entry is sent as 1.
				api.doRequest( "link/bury/" + link.id + "/" + ( spinner.getSelectedItemPosition() + 1 ), null, null );
				dialog.dismiss();
				finish();
			} else {
				Helpers.alert( BuryActivity.this, "Operacja niemożliwa","Musisz być zalogowany" );
			}
			break;
		}
	}
}
