/*
 * Shows one rating row per lineup player with name, flag, numeric rating and a rating bar the user
 * may change when the player is valid to vote. getView binds each row from the static
 * MatchActivity.lineupItems list. User changes are rounded to a whole number and written back into
 * that same shared list.
 */
package com.jalrozo.vpglobal.demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalrozo.vpglobal.demo.MatchActivity;
import com.jalrozo.vpglobal.demo.R;
import com.jalrozo.vpglobal.demo.app.AppController;
import com.jalrozo.vpglobal.demo.data.LineupItem;
import com.fuzzproductions.ratingbar.RatingBar;

import java.util.List;

public class RatingListAdapter extends BaseAdapter {

	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	
	private MatchActivity activity;
	private LayoutInflater inflater;

	private List<LineupItem> lineupItems;
	int wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT;

	public RatingListAdapter(Activity activity, List<LineupItem> lineupItems) {
		// Requires a MatchActivity; any other Activity throws ClassCastException here.
		this.activity = (MatchActivity)activity;
		this.lineupItems = lineupItems;
	}

	@Override
	public int getCount() {
		// The row count comes from the list passed in, while getView reads
		// MatchActivity.lineupItems, so both must hold the same players in the same order.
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
		
		if (convertView == null) {
			if (inflater == null)
				inflater = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			convertView = inflater.inflate(R.layout.match_rating_item, null);

			viewHolder = new ViewHolderItem();
			
			viewHolder.ivSquadFlagIcon = (NetworkImageView) convertView.findViewById(R.id.ivSquadFlagIcon);
					
			viewHolder.tvPlayerName = (TextView) convertView.findViewById(R.id.tvPlayerName);
			viewHolder.tvRating = (TextView) convertView.findViewById(R.id.tvRating);
			
			// The rating bar sits inside the rb container and is found through it.
			viewHolder.rating_bar = (RatingBar) convertView.findViewById(R.id.rb).findViewById(R.id.rating_bar);
			
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolderItem) convertView.getTag();

		if (imageLoader == null)
			imageLoader = AppController.getInstance().getImageLoader();
		
		LineupItem m = MatchActivity.lineupItems.get(position);

		float prat = m.getPlayerRate();
		// Shows the stored float as it is, so a rating of 3 appears as 3.0.
		viewHolder.tvRating.setText(prat + "");
		
		viewHolder.rating_bar.setRating(prat);
		// Players not valid to vote get a read-only bar.
		viewHolder.rating_bar.setIsIndicator(!m.getValidToVote());
		
		viewHolder.tvPlayerName.setText(m.getPlayerName());
		
		String Flag_URI = "http://www.ratings-app.example/images/flags/app_flags_small/" + m.getCountryName() + ".gif";
		viewHolder.ivSquadFlagIcon.setImageUrl(Flag_URI, imageLoader);

		final LineupItem it = m;
		final ViewHolderItem holder = viewHolder;
		// The listener is replaced on each bind, so changes go to this row's player and index.
		viewHolder.rating_bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
		{
		    @Override
		    public void onRatingChanged(final RatingBar ratingBar, final float rating, final boolean fromUser)
		    {
		        // Changes not marked as coming from the user are ignored and leave the stored
		        // rating untouched.
		        if(fromUser)
		        {
		            // Fractional values are rounded to the nearest whole number, so 3.5 becomes 4
		            // and the label shows 4.0, matching the stored integer rate.
		            int rtInt = Math.round(rating);
		            holder.tvRating.setText(String.valueOf(rtInt) + ".0");
		            
		            it.setPlayerRate(rtInt);
		            MatchActivity.lineupItems.set(position, it);
		        }
		    }
		});
		
		return convertView;
	}

	static class ViewHolderItem {
		TextView tvPlayerName;
		TextView tvRating;
		NetworkImageView ivSquadFlagIcon;
		RatingBar rating_bar;
	}
}
