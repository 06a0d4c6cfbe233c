/*
 * Feeds a list view with one row per match event. An event goes on the home side when its team id
 * equals the home team id of MatchActivity's static match, and on the away side otherwise. Each
 * bind first hides every child view, because rows are recycled, then picks icons from the event
 * name and shows only the views that event needs. Goals, own goals and penalty goals also reveal
 * the running score. Substitutions add a second icon and a second player name.
 */
package com.jalrozo.vpglobal.demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrozo.vpglobal.demo.MatchActivity;
import com.jalrozo.vpglobal.demo.R;
import com.jalrozo.vpglobal.demo.data.MatchEventItem;

import java.util.List;

public class EventListAdapter extends BaseAdapter {
	/**
	 * The constructor casts the given activity to this type, so any other Activity class throws
	 * ClassCastException.
	 */
	private MatchActivity activity;
	private LayoutInflater inflater;
	private List<MatchEventItem> eventItems;
	int wrapContent = RelativeLayout.LayoutParams.WRAP_CONTENT;
	
	/**
	 * Home and away views are kept separately, and each bind fills only one side.
	 */
	static class ViewHolderItem {
		ImageView ivHomeEventIcon;
		ImageView ivHomeEvent2Icon;	
		TextView tvHomeEventMinute;
		TextView tvHomeEventName;
		TextView tvHomeEventName2;
		TextView tvScore;

		ImageView ivAwayEventIcon;
		ImageView ivAwayEvent2Icon;	
		TextView tvAwayEventMinute;
		TextView tvAwayEventName;
		TextView tvAwayEventName2;
	}

	public EventListAdapter(Activity activity, List<MatchEventItem> eventItems) {
		this.activity = (MatchActivity)activity;
		this.eventItems = eventItems;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return (eventItems != null? eventItems.size() : 0);
	}

	@Override
	public Object getItem(int location) {
		return eventItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolder;

		if (convertView == null) {
			if (inflater == null) {inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);}
			
			// A new row is inflated only when there is no recycled view to reuse.
			convertView = inflater.inflate(R.layout.match_event_item, null);

			viewHolder = new ViewHolderItem();
			viewHolder.ivHomeEventIcon = (ImageView) convertView.findViewById(R.id.ivHomeEventIcon);
			viewHolder.ivHomeEvent2Icon = (ImageView) convertView.findViewById(R.id.ivHomeEvent2Icon);	
			viewHolder.tvHomeEventMinute = (TextView) convertView.findViewById(R.id.tvHomeEventMinute);
			viewHolder.tvHomeEventName = (TextView) convertView.findViewById(R.id.tvHomeEventName);
			viewHolder.tvHomeEventName2 = (TextView) convertView.findViewById(R.id.tvHomeEventName2);
			viewHolder.tvScore = (TextView) convertView.findViewById(R.id.tvScore);

			viewHolder.ivAwayEventIcon = (ImageView) convertView.findViewById(R.id.ivAwayEventIcon);
			viewHolder.ivAwayEvent2Icon = (ImageView) convertView.findViewById(R.id.ivAwayEvent2Icon);	
			viewHolder.tvAwayEventMinute = (TextView) convertView.findViewById(R.id.tvAwayEventMinute);
			viewHolder.tvAwayEventName = (TextView) convertView.findViewById(R.id.tvAwayEventName);
			viewHolder.tvAwayEventName2 = (TextView) convertView.findViewById(R.id.tvAwayEventName2);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		
		// Every child is hidden first so nothing from the event a recycled row showed before stays
		// visible.
		viewHolder.ivHomeEventIcon.setVisibility(View.GONE);
		viewHolder.ivHomeEvent2Icon.setVisibility(View.GONE);
		viewHolder.tvHomeEventMinute.setVisibility(View.GONE);
		viewHolder.tvHomeEventName.setVisibility(View.GONE);
		viewHolder.tvHomeEventName2.setVisibility(View.GONE);
		// The score uses INVISIBLE rather than GONE, so it keeps its space in the layout even when
		// hidden.
		viewHolder.tvScore.setVisibility(View.INVISIBLE);
		
		viewHolder.ivAwayEventIcon.setVisibility(View.GONE);
		viewHolder.ivAwayEvent2Icon.setVisibility(View.GONE);
		viewHolder.tvAwayEventMinute.setVisibility(View.GONE);
		viewHolder.tvAwayEventName.setVisibility(View.GONE);
		viewHolder.tvAwayEventName2.setVisibility(View.GONE);
		
		// getting items data for the row
		MatchEventItem item = eventItems.get(position);
		
		// If no name below matches, resID stays 0 and the score stays invisible.
		int resID = 0, resID2 = 0, showScore = View.INVISIBLE;
		int showSecondEvent = View.GONE;
		
		// Select event icon
		if (item.getEventName().equals("goal")) {resID = R.drawable.match_event_goal; showScore = View.VISIBLE;}
		// The names are compared exactly and case-sensitively. They are separate checks, but since
		// the strings differ, at most one can match.
		if (item.getEventName().equals("yellow card")) {resID = R.drawable.match_event_yc;}
		if (item.getEventName().equals("red card")) {resID = R.drawable.match_event_rc;}
		if (item.getEventName().equals("o.g.")) {resID = R.drawable.match_event_og; showScore = View.VISIBLE;}
		if (item.getEventName().equals("penalty goal")) {resID = R.drawable.match_event_pen; showScore = View.VISIBLE;}
		if (item.getEventName().equals("substitution")) {
			resID = R.drawable.match_event_sub_out; 
			resID2 = R.drawable.match_event_sub_in; 
			showSecondEvent = View.VISIBLE;
		}	

		// Set score
		viewHolder.tvScore.setText(item.getCurrentScore1() + "-" + item.getCurrentScore2());
		// The score text is always set; for example, scores 2 and 1 give "2-1". It is only shown
		// for goal-type events.
		viewHolder.tvScore.setVisibility(showScore);
		
		// Set event parameters
		if (item.getTeamID() == MatchActivity.it.getT1ID()) {
			viewHolder.ivHomeEventIcon.setImageResource(resID);	
			// A minute of 45 is shown as "45'".
			viewHolder.tvHomeEventMinute.setText(item.getMatchMinute()+"'");
			// A first name "Ana" with the last name "Lopez" gives "A.Lopez". An empty first name
			// shows the last name alone.
			if (item.getPlayer1FirstName().length() == 0) viewHolder.tvHomeEventName.setText(item.getPlayer1LastName());
			else {viewHolder.tvHomeEventName.setText(item.getPlayer1FirstName().charAt(0) + "." + item.getPlayer1LastName());}
			viewHolder.ivHomeEventIcon.setVisibility(View.VISIBLE);
			viewHolder.tvHomeEventMinute.setVisibility(View.VISIBLE);
			viewHolder.tvHomeEventName.setVisibility(View.VISIBLE);
			
			// The second icon and name are always filled, but showSecondEvent keeps them visible
			// only for substitutions.
			viewHolder.ivHomeEvent2Icon.setImageResource(resID2);	
			if (item.getPlayer2FirstName().length() == 0) viewHolder.tvHomeEventName2.setText(item.getPlayer2LastName());
			else {viewHolder.tvHomeEventName2.setText(item.getPlayer2FirstName().charAt(0) + "." + item.getPlayer2LastName());}
			viewHolder.ivHomeEvent2Icon.setVisibility(showSecondEvent);
			viewHolder.tvHomeEventName2.setVisibility(showSecondEvent);
			} 
		else {
			// This mirrors the home branch, using the away views.
			viewHolder.ivAwayEventIcon.setImageResource(resID);	
			viewHolder.tvAwayEventMinute.setText(item.getMatchMinute()+"'");
			if (item.getPlayer1FirstName().length() == 0) viewHolder.tvAwayEventName.setText(item.getPlayer1LastName());
			else {viewHolder.tvAwayEventName.setText(item.getPlayer1FirstName().charAt(0) + "." + item.getPlayer1LastName());}
			viewHolder.ivAwayEventIcon.setVisibility(View.VISIBLE);
			viewHolder.tvAwayEventMinute.setVisibility(View.VISIBLE);
			viewHolder.tvAwayEventName.setVisibility(View.VISIBLE);
			
			viewHolder.ivAwayEvent2Icon.setImageResource(resID2);	
			if (item.getPlayer2FirstName().length() == 0) viewHolder.tvAwayEventName2.setText(item.getPlayer2LastName());
			else {viewHolder.tvAwayEventName2.setText(item.getPlayer2FirstName().charAt(0) + "." + item.getPlayer2LastName());}
			viewHolder.ivAwayEvent2Icon.setVisibility(showSecondEvent);
			viewHolder.tvAwayEventName2.setVisibility(showSecondEvent);
		}
		
		// The row is returned with only the chosen side's views made visible.
		return convertView;
	}


}
