/*
 * Shows the users who dug or buried a link in a grid. onCreate picks the list from the "type"
 * extra, fetches it for the "linkid" extra on the calling thread, and logs a tracking view. It
 * then binds the list through ArrayAdapterVoters. A tap opens ProfiledetailsActivity for that
 * voter's author login.
 */
package pl.taldedor.droid.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

import pl.taldedor.droid.ArrayAdapterVoters;
import pl.taldedor.droid.R;
import pl.taldedor.droid.data.Voter;
import pl.taldedor.droid.logic.Links;

public class VoterslistActivity extends ActionbarActivity implements AdapterView.OnItemClickListener {
	
	ArrayList<Voter> voters;
	ArrayAdapterVoters votersAdapterInstance;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voters);
		
		setTitle("Głosujący");
		
		hideRefresh();
		
		
		// Any type other than "digs" loads the buriers.
		if (getIntent().getExtras().getString("type").equals("digs")) {
			//digs
			voters = Links.getDiggers(context, getIntent().getExtras().getInt("linkid"));
		} else {
			//burriers
			voters = Links.getBuries(context, getIntent().getExtras().getInt("linkid"));
		}
		
		GridView votersGrid = (GridView) findViewById(R.id.votersGrid);
		
		//tracking
    	mGaTracker.sendView("/link/" + getIntent().getExtras().getInt("linkid") + "/" + getIntent().getExtras().getString("type")); 
		
		// The adapter is built on "voters" itself, so grid positions match indexes in that list.
		votersAdapterInstance = new ArrayAdapterVoters(this, android.R.layout.activity_list_item, voters);
		votersGrid.setAdapter(votersAdapterInstance);
		
		votersGrid.setOnItemClickListener(this);
		
		attachSlidingMenu();
    }

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent printent = new Intent(this, ProfiledetailsActivity.class);
		// Uses the click position to index "voters" directly, relying on the adapter sharing that
		// list.
		printent.putExtra("login", voters.get(position).author);
		startActivity(printent);
	}
}
