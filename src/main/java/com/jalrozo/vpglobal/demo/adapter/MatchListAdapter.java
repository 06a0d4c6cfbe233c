/*
 * Lists matches as rows showing the date, home and away teams, score and a competition logo. A
 * coloured result background is judged from the side of the team whose ID equals
 * MainActivity.GlobalVP_TeamID. getView recycles rows through ViewHolderItem and attaches a click
 * listener that opens MatchActivity, passing the match fields as intent extras. Matches with a
 * status ID of 2 or below show no score and ignore clicks.
 */
package com.jalrozo.vpglobal.demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.jalrozo.vpglobal.demo.MainActivity;
import com.jalrozo.vpglobal.demo.MatchActivity;
import com.jalrozo.vpglobal.demo.R;
import com.jalrozo.vpglobal.demo.app.AppController;
import com.jalrozo.vpglobal.demo.data.MatchListItem;

import java.util.List;

public class MatchListAdapter extends BaseAdapter {

	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	
	private Activity activity;
	private LayoutInflater inflater;
	private List<MatchListItem> matchlistItems;

	
	public MatchListAdapter(Activity activity, List<MatchListItem> matchlistItems) {
		this.activity = activity;
		this.matchlistItems = matchlistItems;
	}

	@Override
	public int getCount() {
		// Unlike the lineup adapters, there is no null check here, so the list must be non-null.
		return matchlistItems.size();
	}

	@Override
	public Object getItem(int location) {
		return matchlistItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolder;
		
		// Most practical way of creating View Holder Design Pattern
		if (convertView == null) {
			if (inflater == null)
				inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.match_list_item, null);

			viewHolder = new ViewHolderItem();
			
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);
			viewHolder.tvHomeTeam = (TextView) convertView.findViewById(R.id.tvHomeTeam);
			viewHolder.tvAwayTeam = (TextView) convertView.findViewById(R.id.tvAwayTeam);
			viewHolder.ivColoredResult = (ImageView) convertView.findViewById(R.id.ivColoredResult);
			viewHolder.ivCompetitionIcon = (ImageView) convertView.findViewById(R.id.ivCompetitionIcon);
			
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolderItem) convertView.getTag();

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		
		MatchListItem m = matchlistItems.get(position);

		int g1 = m.getT1Goals();
		int g2 = m.getT2Goals();
		
		// Status IDs of 2 or less get a dash and the fixtures background instead of a score.
		if(m.getMatchStatusID() <= 2)
		{
			viewHolder.tvScore.setText("-");
			viewHolder.ivColoredResult.setImageResource(R.drawable.match_list_score_fixtures_bgr);
		} else {
			viewHolder.tvScore.setText(g1 + "-" + g2);
			
			// Colours follow the global team's point of view: when it is team 1, a higher g1 is
			// green, and when it is team 2 the test is reversed. So a 1-3 result with the global
			// team as team 2 shows green. If the global team is neither side, the background is
			// not set and keeps what the recycled row last showed.
			if(m.getT1ID() == MainActivity.GlobalVP_TeamID) {
				
				if(g1 > g2) viewHolder.ivColoredResult.setImageResource(R.drawable.match_list_score_green_bgr);
				if(g1 == g2) viewHolder.ivColoredResult.setImageResource(R.drawable.match_list_score_yellow_bgr);
				if(g1 < g2) viewHolder.ivColoredResult.setImageResource(R.drawable.match_list_score_red_bgr);

			}
			if(m.getT2ID() == MainActivity.GlobalVP_TeamID) {
				
				if(g1 > g2) viewHolder.ivColoredResult.setImageResource(R.drawable.match_list_score_red_bgr);
				if(g1 == g2) viewHolder.ivColoredResult.setImageResource(R.drawable.match_list_score_yellow_bgr);
				if(g1 < g2) viewHolder.ivColoredResult.setImageResource(R.drawable.match_list_score_green_bgr);
				
			}
		}
		
		viewHolder.tvHomeTeam.setText(m.getTeam1Name());
		viewHolder.tvAwayTeam.setText(m.getTeam2Name());
	
		// The row shows day/month only; the year is added just for the intent extra.
		viewHolder.tvDate.setText(m.getMatchDay()+"/"+m.getMatchMonth());
		
		// The logo drawable is looked up by name, so competition ID 7 gives competition_logo_7.
		// getIdentifier returns 0 when no such drawable exists, and the row then falls back to
		// competition_logo_0.
		String resName = "competition_logo_" + m.getCompID();
		int resID = activity.getResources().getIdentifier(resName , "drawable", activity.getPackageName());
		if (resID == 0)
		{
			resName = "competition_logo_0";
			resID = activity.getResources().getIdentifier(resName , "drawable", activity.getPackageName());
		}
		viewHolder.ivCompetitionIcon.setImageResource(resID);
		// Each bind replaces the row's listener, so a recycled row opens the match it now shows
		// rather than the one it held before.
		final MatchListItem it = m;
		convertView.setOnClickListener(new View.OnClickListener() {
	       
			@Override
	        public void onClick(View arg0) {

	        	// Uses the same status threshold as the score display, so fixtures never open the
	        	// match screen.
	        	if(it.getMatchStatusID() > 2)
	        	{
	        		Intent myIntent = new Intent(activity, MatchActivity.class);
			        
			        myIntent.putExtra("ID", it.getID());
			        myIntent.putExtra("CompID", it.getCompID());
	        		myIntent.putExtra("T1ID", it.getT1ID());
	        		myIntent.putExtra("T2ID", it.getT2ID());
	        		myIntent.putExtra("T1Goals", it.getT1Goals());
	        		myIntent.putExtra("T2Goals", it.getT2Goals());
	        		String date = it.getMatchDay() + "/" + it.getMatchMonth() + "/" + it.getMatchYear();
	        		myIntent.putExtra("date", date);
	        		myIntent.putExtra("CompName", it.getCompName());
	        		myIntent.putExtra("Team1Name", it.getTeam1Name());
	        		myIntent.putExtra("Team2Name", it.getTeam2Name());
			        
			        activity.startActivity(myIntent);
	        	}
	        	
	        	
	        }
	    });
		return convertView;
	}

	static class ViewHolderItem {
		TextView tvDate;
		TextView tvScore;
		TextView tvHomeTeam;
		TextView tvAwayTeam; 
		ImageView ivColoredResult;
		ImageView ivCompetitionIcon;
	}
}
