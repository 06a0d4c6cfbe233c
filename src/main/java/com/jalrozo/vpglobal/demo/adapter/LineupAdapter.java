/*
 * Binds one lineup row per player for a match screen, mirroring the row for the away side and
 * decorating it with that player's match events. getView recycles rows through ViewHolderItem and
 * hides every optional substitution and event view. It then fills in the name and flag and calls
 * showEvents, which scans the whole event list once per row. The isHome flag is fixed at
 * construction and decides both the layout direction and which side of the minute the apostrophe
 * goes on. Both lists are kept as the references passed to the constructor.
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

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalrozo.vpglobal.demo.MatchActivity;
import com.jalrozo.vpglobal.demo.R;
import com.jalrozo.vpglobal.demo.app.AppController;
import com.jalrozo.vpglobal.demo.data.LineupItem;
import com.jalrozo.vpglobal.demo.data.MatchEventItem;

import java.util.List;

public class LineupAdapter extends BaseAdapter {

	/**
	 * Shared image loader from the application singleton, used for the network flag images;
	 * getView fetches it again if it is null.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	
	/**
	 * True for the home side: rows lay out left-to-right and minutes read like 23', while false
	 * mirrors the row right-to-left and writes '23.
	 */
	private boolean isHome;
	private MatchActivity activity;
	private LayoutInflater inflater;

	private List<LineupItem> lineupItems;
	private List<MatchEventItem> eventItems;
	int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;

	public LineupAdapter(Activity activity, boolean isHome, List<LineupItem> lineupItems, List<MatchEventItem> eventItems) {
		// The cast means this adapter must be built with a MatchActivity; any other Activity
		// throws ClassCastException here.
		this.activity = (MatchActivity)activity;
		this.isHome = isHome;
		this.lineupItems = lineupItems;
		this.eventItems = eventItems;
	}

	@Override
	public int getCount() {
		// A null lineup list yields zero rows.
		return (lineupItems != null) ? lineupItems.size() : 0;
	}

	@Override
	public Object getItem(int location) {
		return lineupItems.get(location);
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
			// The inflater is created on the first row that needs a fresh view and reused
			// afterwards.
			if (inflater == null)
				inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.match_lineup_item, null);

			// Child views are looked up once per inflated row and cached in the view's tag, so
			// recycled rows skip the lookups.
			viewHolder = new ViewHolderItem();
			viewHolder.rlLineupItem = (RelativeLayout) convertView
					.findViewById(R.id.rlLineupItem);
			viewHolder.ivSquadFlagIcon = (NetworkImageView) convertView
					.findViewById(R.id.ivSquadFlagIcon);
			viewHolder.tvPlayerName = (TextView) convertView
					.findViewById(R.id.tvPlayerName);
			
			viewHolder.tvForSub = (TextView) convertView.findViewById(R.id.tvForSub);
			viewHolder.ivSubIcon = (ImageView) convertView.findViewById(R.id.ivSubIcon);
			viewHolder.tvSubMinute = (TextView) convertView.findViewById(R.id.tvSubMinute);
			
			viewHolder.ivEvent1 = (ImageView) convertView.findViewById(R.id.ivEventIcon1);
			viewHolder.tvEvent1Minute = (TextView) convertView.findViewById(R.id.tvEventMinute1);
			
			viewHolder.ivEvent2 = (ImageView) convertView.findViewById(R.id.ivEventIcon2);
			viewHolder.tvEvent2Minute = (TextView) convertView.findViewById(R.id.tvEventMinute2);
			
			viewHolder.ivEvent3 = (ImageView) convertView.findViewById(R.id.ivEventIcon3);
			viewHolder.tvEvent3Minute = (TextView) convertView.findViewById(R.id.tvEventMinute3);
			
			viewHolder.ivEvent4 = (ImageView) convertView.findViewById(R.id.ivEventIcon4);
			viewHolder.tvEvent4Minute = (TextView) convertView.findViewById(R.id.tvEventMinute4);
			
			viewHolder.ivEvent5 = (ImageView) convertView.findViewById(R.id.ivEventIcon5);
			viewHolder.tvEvent5Minute = (TextView) convertView.findViewById(R.id.tvEventMinute5);
			
			viewHolder.ivEvent6 = (ImageView) convertView.findViewById(R.id.ivEventIcon6);
			viewHolder.tvEvent6Minute = (TextView) convertView.findViewById(R.id.tvEventMinute6);
			
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolderItem) convertView.getTag();

		// Mirroring the container lets the away list reuse the same layout with its children
		// flipped right-to-left.
		if(isHome)
			viewHolder.rlLineupItem.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
		else
			viewHolder.rlLineupItem.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		
		// Every optional view is hidden first because convertView may be a recycled row still
		// showing another player's substitution or events. showEvents then turns on only what
		// applies to this player.
		viewHolder.tvForSub.setVisibility(View.GONE);
		viewHolder.ivSubIcon.setVisibility(View.GONE);
		viewHolder.tvSubMinute.setVisibility(View.GONE);
		
		viewHolder.ivEvent1.setVisibility(View.GONE);
		viewHolder.tvEvent1Minute.setVisibility(View.GONE);
		viewHolder.ivEvent2.setVisibility(View.GONE);
		viewHolder.tvEvent2Minute.setVisibility(View.GONE);
		viewHolder.ivEvent3.setVisibility(View.GONE);
		viewHolder.tvEvent3Minute.setVisibility(View.GONE);
		viewHolder.ivEvent4.setVisibility(View.GONE);
		viewHolder.tvEvent4Minute.setVisibility(View.GONE);
		viewHolder.ivEvent5.setVisibility(View.GONE);
		viewHolder.tvEvent5Minute.setVisibility(View.GONE);
		viewHolder.ivEvent6.setVisibility(View.GONE);
		viewHolder.tvEvent6Minute.setVisibility(View.GONE);
		
		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		
		LineupItem m = lineupItems.get(position);

		viewHolder.tvPlayerName.setText(m.getPlayerName());

		// The flag image is requested by country name with a .gif suffix, and the name is inserted
		// without any encoding.
		String Flag_URI = "http://www.ratings-app.example/images/flags/app_flags_small/" + m.getCountryName() + ".gif";
		viewHolder.ivSquadFlagIcon.setImageUrl(Flag_URI, imageLoader);
		
		showEvents(viewHolder, m);
		
		
		return convertView;
	}

	/**
	 * Scans every event in list order for ones involving this row's player. Substitutions fill the
	 * dedicated substitution views, while goal, yellow card, red card, o.g. and penalty goal
	 * events fill event slots 1 to 6 in the order found. Example for a home player with a goal at
	 * 23 and a yellow card at 40: slot 1 shows the goal icon with 23' and slot 2 shows the yellow
	 * card icon with 40'.
	 */
	void showEvents(ViewHolderItem viewHolder, LineupItem m)
	{
		// Counts the slot events placed so far for this player; a seventh or later match falls
		// through the switch and is not shown.
		int ev_count = 0;
		for (MatchEventItem me : eventItems) 
		{
			boolean eventValid = false;
			int res_icon_id = 0;
			String ev_name = me.getEventName();
			
			// Event names are matched as exact, case-sensitive strings.
			if(ev_name.equals("substitution")) 
			{
				// Player2 of a substitution is the one coming on: the row shows the sub-in icon
				// and a "for" label naming player1, the player replaced.
				if(me.getPlayer2ID() == m.getPlayerID())
				{
					viewHolder.ivSubIcon.setVisibility(View.VISIBLE);
					viewHolder.tvForSub.setVisibility(View.VISIBLE);
					
					viewHolder.ivSubIcon.setImageResource(R.drawable.match_event_sub_in);
					
					viewHolder.tvSubMinute.setVisibility(View.VISIBLE);
					
					String for_name = "";
					
					// Player1's name is shortened to initial, dot and last name, so first name
					// "Alex" and last name "Ray" give "A.Ray". An empty first name leaves only the
					// last name.
					if(me.getPlayer1FirstName().length() > 0)
					{
						for_name = me.getPlayer1FirstName().charAt(0) + "." + me.getPlayer1LastName();
					} else {
						for_name = me.getPlayer1LastName();
					}

					viewHolder.tvForSub.setText("for " + for_name);
					
					if(isHome)
						viewHolder.tvSubMinute.setText(me.getMatchMinute() + "'");
					else
						viewHolder.tvSubMinute.setText("'" + me.getMatchMinute());
					
				}
				// Player1 of a substitution is the one going off, shown with the sub-out icon and
				// minute but no "for" label. If several substitution events match, the last one in
				// the list sets the icon and minute.
				if(me.getPlayerID() == m.getPlayerID())
				{
					viewHolder.ivSubIcon.setVisibility(View.VISIBLE);
					viewHolder.ivSubIcon.setImageResource(R.drawable.match_event_sub_out);
					
					viewHolder.tvSubMinute.setVisibility(View.VISIBLE);
					
					if(isHome)
						viewHolder.tvSubMinute.setText(me.getMatchMinute() + "'");
					else
						viewHolder.tvSubMinute.setText("'" + me.getMatchMinute());
					
				}
			}
			
			// Substitution events also reach this check but match none of the names below, so they
			// never take a slot.
			if(me.getPlayerID() == m.getPlayerID()) 
			{
				if(ev_name.equals("goal")) {
					eventValid = true;	
					res_icon_id = R.drawable.match_event_goal;
				}
				if(ev_name.equals("yellow card")) {
					eventValid = true;
					res_icon_id = R.drawable.match_event_yc;
				}
				if(ev_name.equals("red card")) {
					eventValid = true;
					res_icon_id = R.drawable.match_event_rc;
				}
				if(ev_name.equals("o.g.")) {
					eventValid = true;
					res_icon_id = R.drawable.match_event_og;
				}
				if(ev_name.equals("penalty goal")) {
					eventValid = true;
					res_icon_id = R.drawable.match_event_pen;
				}
				
				// Slots are filled strictly in sequence, so slot n always holds the player's n-th
				// qualifying event in list order.
				if(eventValid)
				{
					ev_count ++;
					switch (ev_count) {
					case 1:
						viewHolder.ivEvent1.setVisibility(View.VISIBLE);
						viewHolder.tvEvent1Minute.setVisibility(View.VISIBLE);
						viewHolder.ivEvent1.setImageResource(res_icon_id);
						if(isHome)
							viewHolder.tvEvent1Minute.setText(me.getMatchMinute() + "'");
						else
							viewHolder.tvEvent1Minute.setText("'" + me.getMatchMinute());
						break;
					case 2:
						viewHolder.ivEvent2.setVisibility(View.VISIBLE);
						viewHolder.tvEvent2Minute.setVisibility(View.VISIBLE);
						viewHolder.ivEvent2.setImageResource(res_icon_id);
						if(isHome)
							viewHolder.tvEvent2Minute.setText(me.getMatchMinute() + "'");
						else
							viewHolder.tvEvent2Minute.setText("'" + me.getMatchMinute());
						break;
					case 3:
						viewHolder.ivEvent3.setVisibility(View.VISIBLE);
						viewHolder.tvEvent3Minute.setVisibility(View.VISIBLE);
						viewHolder.ivEvent3.setImageResource(res_icon_id);
						if(isHome)
							viewHolder.tvEvent3Minute.setText(me.getMatchMinute() + "'");
						else
							viewHolder.tvEvent3Minute.setText("'" + me.getMatchMinute());
						break;
					case 4:
						viewHolder.ivEvent4.setVisibility(View.VISIBLE);
						viewHolder.tvEvent4Minute.setVisibility(View.VISIBLE);
						viewHolder.ivEvent4.setImageResource(res_icon_id);
						if(isHome)
							viewHolder.tvEvent4Minute.setText(me.getMatchMinute() + "'");
						else
							viewHolder.tvEvent4Minute.setText("'" + me.getMatchMinute());
						break;
					case 5:
						viewHolder.ivEvent5.setVisibility(View.VISIBLE);
						viewHolder.tvEvent5Minute.setVisibility(View.VISIBLE);
						viewHolder.ivEvent5.setImageResource(res_icon_id);
						if(isHome)
							viewHolder.tvEvent5Minute.setText(me.getMatchMinute() + "'");
						else
							viewHolder.tvEvent5Minute.setText("'" + me.getMatchMinute());
						break;
					case 6:
						viewHolder.ivEvent6.setVisibility(View.VISIBLE);
						viewHolder.tvEvent6Minute.setVisibility(View.VISIBLE);
						viewHolder.ivEvent6.setImageResource(res_icon_id);
						if(isHome)
							viewHolder.tvEvent6Minute.setText(me.getMatchMinute() + "'");
						else
							viewHolder.tvEvent6Minute.setText("'" + me.getMatchMinute());
						break;
					}
					
					eventValid = false;
				}
			}
		}
	}
	
	/**
	 * Cached child views of one inflated row: the player line, one substitution group, and six
	 * icon-and-minute pairs for events.
	 */
	static class ViewHolderItem {
		RelativeLayout rlLineupItem;
		TextView tvPlayerName;
		NetworkImageView ivSquadFlagIcon;
		
		TextView tvForSub;
		ImageView ivSubIcon;
		TextView tvSubMinute;

		ImageView ivEvent1;
		TextView tvEvent1Minute;
		ImageView ivEvent2;
		TextView tvEvent2Minute;
		ImageView ivEvent3;
		TextView tvEvent3Minute;
		ImageView ivEvent4;
		TextView tvEvent4Minute;
		ImageView ivEvent5;
		TextView tvEvent5Minute;
		ImageView ivEvent6;
		TextView tvEvent6Minute;
		
	}
}
