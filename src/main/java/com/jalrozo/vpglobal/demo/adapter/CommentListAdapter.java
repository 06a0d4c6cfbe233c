/*
 * Feeds a list view with one row per comment item, showing the author name, a relative time, the
 * message, a like count and a profile picture. Rows are inflated from one layout and reused
 * through a holder of child views stored in each row's tag. For each bound row a new background
 * thread fetches the author's picture address through getFBUserPicture and stores it on the item.
 * The picture is then applied on the UI thread only if the row still shows that same item.
 */
package com.jalrozo.vpglobal.demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalrozo.vpglobal.demo.CallJson;
import com.jalrozo.vpglobal.demo.FeedImageView;
import com.jalrozo.vpglobal.demo.R;
import com.jalrozo.vpglobal.demo.app.AppController;
import com.jalrozo.vpglobal.demo.data.CommentItem;
import com.facebook.CallbackManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private List<CommentItem> commentItems;
	private String mFaceSessionToken;
	private CallbackManager callbackManager;
	
	/**
	 * Holds a row's child views so findViewById runs only when the row is first inflated, not on
	 * every rebind.
	 */
	static class ViewHolderItem {
		NetworkImageView profilePic;
		TextView tvProfileName;
		TextView tvMessage;
		FeedImageView commentImage;
		ImageView ivVideoPlay;
		TextView tvTimeStamp;
		TextView tvLikesCount;
	}

	ViewHolderItem viewHolder;

	public CommentListAdapter(Activity activity, String FaceSessionToken, List<CommentItem> commentItems, String pageID, CallbackManager callbackManager) {
		this.activity = activity;
		this.mFaceSessionToken = FaceSessionToken;
		this.commentItems = commentItems;
		this.callbackManager = callbackManager;
	}

	@Override
	public int getCount() {
		return commentItems.size();
	}

	@Override
	public Object getItem(int location) {
		return commentItems.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderItem viewHolder;
		if (convertView == null) {
			// The inflater is created lazily from the activity on the first inflation and kept for
			// all later rows.
			if (inflater == null) {inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);}
			
			if (convertView == null) {convertView = inflater.inflate(R.layout.fbcomment_item, null);	}

			viewHolder = new ViewHolderItem();
			viewHolder.profilePic = (NetworkImageView) convertView.findViewById(R.id.profilePic);
			viewHolder.tvProfileName = (TextView) convertView.findViewById(R.id.tvProfileName);
			viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
			viewHolder.commentImage = (FeedImageView) convertView.findViewById(R.id.feedImageView);
			viewHolder.ivVideoPlay = (ImageView) convertView.findViewById(R.id.ivVideoPlay);
			viewHolder.tvTimeStamp = (TextView) convertView.findViewById(R.id.tvTimeStamp);
			viewHolder.tvLikesCount = (TextView) convertView.findViewById(R.id.tvLikes_Count);
			
			// The tag lets later calls that receive this recycled view skip the view lookups.
			convertView.setTag(viewHolder);
		} else {
			// view already defined, retrieve view holder
			viewHolder = (ViewHolderItem) convertView.getTag();
		}
		
		// Captured as final so the UI-thread callback below can load the picture with the shared
		// loader.
		final ImageLoader imageLoader = AppController.getInstance().getImageLoader();
		
		// getting items data for the row
		final CommentItem item = commentItems.get(position);

		// name
		viewHolder.tvProfileName.setText(item.getFromName());

		// Converting timestamp into x ago format
		CharSequence timeAgo = "";
		// The Z letter accepts a numeric zone offset such as +0000 after the seconds.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

		try {
			// If parsing fails, the raw created-time string is shown instead of a relative time.
			Date date2 = sdf.parse(item.getCreated_time());
			// Gives text such as "5 minutes ago", measured against the current clock with a
			// resolution of one second.
			timeAgo = DateUtils.getRelativeTimeSpanString(date2.getTime(), System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);																	
		} catch (ParseException e) {timeAgo = item.getCreated_time();}
		
		viewHolder.tvTimeStamp.setText(timeAgo);			
		
		// Chceck for empty message
		if (!TextUtils.isEmpty(item.getMessage())) {
			viewHolder.tvMessage.setText(item.getMessage());
			// Visibility is restored here because a recycled row may have hidden the message for
			// an empty one.
			viewHolder.tvMessage.setVisibility(View.VISIBLE);
		} else viewHolder.tvMessage.setVisibility(View.GONE);

		// Set number of likes
		final String sLikes = item.getLike_count() + " likes";
		// For a like count of 3 this shows "3 likes".
		viewHolder.tvLikesCount.setText(sLikes);

		// user profile pic, loaded in the background
		viewHolder.profilePic.setVisibility(View.INVISIBLE);

		// Copied to a final local so the anonymous runnables can capture the holder.
		final ViewHolderItem holder = viewHolder;
		// the row may show another comment by the time the picture comes
		holder.profilePic.setTag(item);
		// The picture request runs off the main thread. Each call to getView starts its own
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject respPicture = getFBUserPicture(item.getFromID());
				if (respPicture != null)  {
					try {
						// The address is read from data.url in the response. If that is missing,
						// the JSONException is printed and the picture stays invisible.
						item.setIcon(respPicture.getJSONObject("data").getString("url"));
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Identity check against the tag set above drops the result if the
								// row was rebound to another comment meanwhile.
								if (holder.profilePic.getTag() != item) return;
								holder.profilePic.setImageUrl(item.getIcon(), imageLoader);
								holder.profilePic.setVisibility(View.VISIBLE);
							}});
					} catch (JSONException e) { e.printStackTrace(); }
				}
			}}).start();

		return convertView;
	}

	/**
	 * Runs synchronously with the author id and the stored session token and returns the parsed
	 * response. The caller treats a null result as no picture.
	 */
	JSONObject getFBUserPicture (String ID) {
		CallJson cj = new CallJson();
		String resp = cj.CallGetFBUserPicture(ID, mFaceSessionToken);
		JSONObject jsonResp = CallJson.getJSONObj(resp);
		return jsonResp;
	}

}
