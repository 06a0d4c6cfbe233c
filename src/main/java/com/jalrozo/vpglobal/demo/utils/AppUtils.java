/*
 * Static helpers for the match screens. They check connectivity, fill a match header view from
 * MatchActivity.it, and fetch a match protocol through CallJson. The protocol is parsed into
 * lineup and event lists stored in MatchActivity's static fields, and the helpers also find a
 * local IP address, send a player vote and load a bitmap off the main thread. parseJsonMatch
 * drives the parsing: it reads the vote flag, builds home and away lineups, picks the selected
 * team's list, parses events with a running score, and then fillPlayersTimeOnField estimates
 * minutes played in place on the selected lineup. mpState is a single process-wide value shared by
 * every caller of its getter and setter.
 */
package com.jalrozo.vpglobal.demo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrozo.vpglobal.demo.CallJson;
import com.jalrozo.vpglobal.demo.MatchActivity;
import com.jalrozo.vpglobal.demo.R;
import com.jalrozo.vpglobal.demo.data.LineupItem;
import com.jalrozo.vpglobal.demo.data.MatchEventItem;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {

	/**
	 * Source identifier sent with every vote from SendVoteForPlayer.
	 */
	private static int SOURCE_ID = 100;
	public static int MAX_CommentInterAdCount = 5;

	/**
	 * Broadcast action and extra key strings; each value equals its constant's name.
	 */
	public static final String BROADCAST_ACTION_update_main_activity = "BROADCAST_ACTION_update_main_activity";
	public static final String BROADCAST_EXTRA_menu_item_id = "BROADCAST_EXTRA_menu_item_id";

	public static boolean isNetworkConnected(Context cnt){

		ConnectivityManager cm = (ConnectivityManager)cnt.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return ni.isConnectedOrConnecting();
	}
	
	public static final String BASE_FLAG_URL = "http://www.ratings-site.example/images/flags/app_flags_small/";
	
	public static void writeFileSD(String jsonstr) {
      }	
	
	/**
	 * Shared static state; any caller of setMediaPlayerState changes what every caller of
	 * getMediaPlayerState sees.
	 */
	static int mpState = 0;
	public static int getMediaPlayerState() {
		return mpState;
	}
	public static void setMediaPlayerState(int state) {
		mpState = state;
	}


	//////////////////////////////////////////////////////////////////////////////////////////
	public static void setMatchHeader(View match_header, MatchActivity act) {

		// MatchActivity.it must already be set; every text and logo below is read from it.
		TextView tvHomeTeamName = (TextView)match_header.findViewById(R.id.tvHomeTeamName);
		TextView tvAwayTeamName = (TextView)match_header.findViewById(R.id.tvAwayTeamName);
		TextView tvCompName = (TextView)match_header.findViewById(R.id.tvCompName);
		TextView tvHomeScore = (TextView)match_header.findViewById(R.id.tvHomeScore);
		TextView tvAwayScore = (TextView)match_header.findViewById(R.id.tvAwayScore);
		TextView tvDate = (TextView)match_header.findViewById(R.id.tvDate);
		ImageView ivLogoHome = (ImageView)match_header.findViewById(R.id.ivLogoHome);
		ImageView ivLogoAway = (ImageView)match_header.findViewById(R.id.ivLogoAway);
		ImageView ivLogoComp = (ImageView)match_header.findViewById(R.id.ivLogoComp);

		tvHomeTeamName.setText(MatchActivity.it.getTeam1Name());
		tvAwayTeamName.setText(MatchActivity.it.getTeam2Name());
		tvCompName.setText(MatchActivity.it.getCompName());

		tvHomeScore.setText(MatchActivity.it.getT1Goals() + "");
		tvAwayScore.setText(MatchActivity.it.getT2Goals() + "");
		tvDate.setText(MatchActivity.it.getDate());

		String drawableName = "";
		Resources resources;
		resources = act.getResources();
		int resID;

		// home team logo, falls back to logo_0
		drawableName = "logo_" + MatchActivity.it.getT1ID();
		// getIdentifier returns 0 when no drawable has that name; e.g. T1ID 42 looks up "logo_42"
		// and, if absent, falls back to "logo_0".
		resID = resources.getIdentifier(drawableName, "drawable", act.getPackageName());
		if (resID != 0) ivLogoHome.setImageResource(resID);
		else {
			drawableName = "logo_" + "0";
			resID = resources.getIdentifier(drawableName, "drawable", act.getPackageName());
			ivLogoHome.setImageResource(resID);
		}

		// away team logo
		drawableName = "logo_" + MatchActivity.it.getT2ID();
		resID = resources.getIdentifier(drawableName, "drawable", act.getPackageName());
		if (resID != 0) ivLogoAway.setImageResource(resID);
		else {
			drawableName = "logo_" + "0";
			resID = resources.getIdentifier(drawableName, "drawable", act.getPackageName());
			ivLogoAway.setImageResource(resID);
		}

		// competition logo
		drawableName = "competition_logo_" + MatchActivity.it.getCompID();
		// Same lookup and fallback for the competition, using "competition_logo_" plus CompID.
		resID = resources.getIdentifier(drawableName, "drawable", act.getPackageName());
		if (resID != 0) ivLogoComp.setImageResource(resID);
		else {
			drawableName = "competition_logo_" + "0";
			resID = resources.getIdentifier(drawableName, "drawable", act.getPackageName());
			ivLogoComp.setImageResource(resID);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	//This method fetches the match protocol as a JSON object
	public static JSONObject getMatchProtocol(int match_id, String isCyr) {
		CallJson cj = new CallJson();
		String resp = cj.CallGetMatchByMatchID(match_id, isCyr);
		// Returns whatever getJSONObj gives; PeriodicalAlarm treats a null result as no protocol
		// yet.
		JSONObject jsonResp = CallJson.getJSONObj(resp);
		return jsonResp;
	}
	//////////////////////////////////////////////////////////////////////////////////////////
	//This method parses json object
	public  static boolean parseJsonMatch( JSONObject response, int tid, MatchActivity act ) {

		boolean isValidToVote;
		isValidToVote = parseValidToVote( response );
		// Lineups are split by TeamID, so the same response is parsed once per team.
		MatchActivity.homeLineupItems = parseJsonLineups(response, MatchActivity.it.getT1ID(), isValidToVote);
		MatchActivity.awayLineupItems = parseJsonLineups(response, MatchActivity.it.getT2ID(), isValidToVote);
		// tid picks the list; any tid that is not the home ID, including an unknown one, selects
		// the away list.
		if (tid == MatchActivity.it.getT1ID()) MatchActivity.lineupItems = MatchActivity.homeLineupItems;
		else MatchActivity.lineupItems = MatchActivity.awayLineupItems;
		// lineupItems is the same list object as homeLineupItems when home is chosen, so the
		// minutes filled below also show there; awayLineupItems is rebuilt here, so for the away
		// team the minutes go only into lineupItems.
		MatchActivity.awayLineupItems = parseJsonLineups(response, MatchActivity.it.getT2ID(), isValidToVote);
		MatchActivity.eventItems = parseJsonMatchEvents(response, MatchActivity.it.getT1ID());
		fillPlayersTimeOnField(MatchActivity.lineupItems, MatchActivity.eventItems);

		return isValidToVote;
	}
	//////////////////////////////////////////////////////////////////////////////////////////
	private static boolean parseValidToVote( JSONObject jsonResp ) {
		boolean result = false;
		try {
			// A missing or non-boolean ValidToVote falls into the catch and leaves false.
			result = jsonResp.getBoolean( "ValidToVote" );
		} catch (JSONException e) {
		}
		return result;
	}
	//////////////////////////////////////////////////////////////////////////////////////////
	static List<LineupItem> parseJsonLineups(JSONObject response, int tid, boolean isValidToVote) {
		// A JSONException on any entry ends the loop, and the players parsed so far are returned;
		// a missing MatchLineups array gives an empty list.
		List<LineupItem> lineupItems = new ArrayList<LineupItem>();
		try {
			// parsing json array from MatchLineups object
			JSONArray lineupsArray = response.getJSONArray("MatchLineups");
			// i counts only the matching team's players, so positions run 0, 1, 2 in array order
			// within that team.
			int i = 0;
			for (int j = 0; j < lineupsArray.length(); j++) 
			{
				// creating new Lineup Item object
				LineupItem item = new LineupItem();
				// getting index in json array ( get all elements )
				JSONObject oneObject = lineupsArray.getJSONObject(j);

				int pltid = oneObject.getInt("TeamID");
				if (pltid == tid) {
					String plf = oneObject.getString("FirstName");
					if (!plf.equals("")) item.setPlayerName(plf + " " + oneObject.getString("LastName"));
					else {
						item.setPlayerName(oneObject.getString("LastName"));
					}
					item.setPlayerID(oneObject.getInt("PlayerID"));
					item.setIsSub(0);
					double plr = oneObject.getDouble("PlayerRate");
					// A non-positive rate becomes the default 6.0, e.g. 0 or -1 → 6.0.
					if (plr <= 0) plr = 6.0;
					item.setPlayerRate( (float) plr );
					item.setComment(oneObject.getString("comment_text"));
					item.setPosNumber(i++);
					item.setCountryName(oneObject.getString("CountryName"));
					// CountryID arrives as a string; a non-numeric value throws
					// NumberFormatException, which the JSONException catch does not handle.
					item.setCountryID(Integer.parseInt(oneObject.getString("CountryID")));
					item.setValidToVote(isValidToVote);

					try {
						// A missing or non-integer comments_quantity gives an empty string instead
						// of dropping the player.
						item.setCommentsCount("" + oneObject.getInt("comments_quantity"));
					} catch (JSONException e) {
						item.setCommentsCount("");
					}

					// adding Lineup Item to Lineup Items array
					lineupItems.add(item);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// return List of Lineup Items
		return lineupItems;
	}
	//////////////////////////////////////////////////////////////////////////////////////////
	static List<MatchEventItem> parseJsonMatchEvents(JSONObject response, int homeTID) {
		List<MatchEventItem> eventItems = new ArrayList<MatchEventItem>();
		try {
			// Running score kept across events, so each item records the score after it.
			int CurrentScore1 = 0, CurrentScore2 = 0;
			// parsing json array from MatchEvents object
			JSONArray eventsArray = response.getJSONArray("MatchEvents");
			for (int i = 0; i < eventsArray.length(); i++) {

				MatchEventItem item = new MatchEventItem();
				JSONObject oneObject = eventsArray.getJSONObject(i);
				int pltid = oneObject.getInt("TeamID");
				item.setMatchMinute(oneObject.getInt("MatchMinute"));
				item.setEventTypeID(oneObject.getInt("EventTypeID"));
				item.setTeamID(pltid);
				item.setPlayerID(oneObject.getInt("PlayerID"));
				item.setPlayer2ID(oneObject.getInt("Player2ID"));
				item.setEventName(oneObject.getString("EventName"));
				item.setPlayer1FirstName(oneObject.getString("Player1FirstName"));
				item.setPlayer1LastName(oneObject.getString("Player1LastName"));
				item.setPlayer2FirstName(oneObject.getString("Player2FirstName"));
				item.setPlayer2LastName(oneObject.getString("Player2LastName"));

				String plf = oneObject.getString("Player1FirstName");
				if (!plf.equals("")) item.setPlayerName(plf + " " + oneObject.getString("Player1LastName"));
				else item.setPlayerName(oneObject.getString("Player1LastName"));

				plf = oneObject.getString("Player2FirstName");
				if (!plf.equals("")) item.setPlayer2Name(plf + " " + oneObject.getString("Player2LastName"));
				else item.setPlayer2Name(oneObject.getString("Player2LastName"));

				// Home "goal" or "penalty goal" adds to score 1; home "o.g." adds to score 2.
				// Trace: home goal → 1-0, then home "o.g." → 1-1, then away goal → 1-2.
				if (pltid == homeTID) {
					if (item.getEventName().equals("goal") || item.getEventName().equals("penalty goal")) {
						CurrentScore1 += 1;
					}
					if (item.getEventName().equals("o.g."))
						CurrentScore2 += 1;
				} else {
					if (item.getEventName().equals("goal") || item.getEventName().equals("penalty goal")) {
						CurrentScore2 += 1;
					}
					if (item.getEventName().equals("o.g."))
						CurrentScore1 += 1;
				}
				item.setCurrentScore1(CurrentScore1);
				item.setCurrentScore2(CurrentScore2);
				eventItems.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return eventItems;
	}
	//////////////////////////////////////////////////////////////////////////////////////////
	static void fillPlayersTimeOnField(List<LineupItem> lineupItems, List<MatchEventItem> eventItems) {

		// Any team event after minute 100 makes the match length 120, e.g. an event at minute 105.
		int MaxMatchTime = 90;
		int i, j;

		for (j=0; j <= eventItems.size()-1; j++)
			if (eventItems.get(j).getTeamID() > 0 && eventItems.get(j).getMatchMinute() > 100){
				MaxMatchTime = 120;
				break;
			}

		// Every player with a positive ID starts with the full match length.
		for (j=0; j <= lineupItems.size()-1; j++)
			if (lineupItems.get(j).getPlayerID() > 0) {
				// assume the whole match on the field by default
				lineupItems.get(j).setMinOnField(MaxMatchTime);
			}

		for (j=0; j <= eventItems.size()-1; j++)
			if (eventItems.get(j).getTeamID() > 0 ) {
				// For a substitution, PlayerID gets the event minute and Player2ID the rest: at
				// minute 60 of 90, 60 and 30.
				if (eventItems.get(j).getEventName().equals("substitution")) {
					for (i = 0; i <= lineupItems.size() - 1; i++)
						if (lineupItems.get(i).getPlayerID() > 0) {
							if (lineupItems.get(i).getPlayerID() == eventItems.get(j).getPlayerID()) {
								lineupItems.get(i).setMinOnField(eventItems.get(j).getMatchMinute() );
							}
							if (lineupItems.get(i).getPlayerID() == eventItems.get(j).getPlayer2ID()) {
								lineupItems.get(i).setMinOnField( MaxMatchTime - eventItems.get(j).getMatchMinute());
							}
						}
				}
			}
		// Clamps each value to 1 through MaxMatchTime: a substitution at minute 95 of 90 gives
		// Player2ID −5, raised to 1; minute 0 gives PlayerID 0, raised to 1.
		for (j=0; j <= lineupItems.size()-1; j++)
			if (lineupItems.get(j).getPlayerID() > 0){
				//correct MinOnField
				if (lineupItems.get(j).getMinOnField() >= MaxMatchTime) lineupItems.get(j).setMinOnField(MaxMatchTime);
				if (lineupItems.get(j).getMinOnField() <= 0) lineupItems.get(j).setMinOnField(1);
		}

	}
	//////////////////////////////////////////////////////////////////////////////////////////
	public static String getLocalIpAddress() {
		try {
			// Returns the first non-loopback address of any interface and any family, or null when
			// none is found or a SocketException occurs.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						String str = inetAddress.getHostAddress();
						// Removes the "%p2p0" scope suffix that can trail such an address.
						if (str.contains("%p2p0")) {
							str = str.replace("%p2p0", "");
						}
						return str;
					}
				}
			}
		} catch (SocketException e) {
		}
		return null;
	}
	//////////////////////////////////////////////////////////////////////////////////////////
	public static String getIPAddress() {
		List<NetworkInterface> interfaces;
		try {
			interfaces = java.util.Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces) {
				List<InetAddress> addrs = java.util.Collections.list(intf.getInetAddresses());
				for (InetAddress addr : addrs) {
					if (!addr.isLoopbackAddress()) {
						// Uppercased before the IPv4 test, which leaves digits and dots unchanged.
						String sAddr = addr.getHostAddress().toUpperCase();

						boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);
						// Only an IPv4 address on an interface whose display name starts with
						// "wlan" qualifies; any exception gives null.
						if (isIPv4 && intf.getDisplayName().startsWith("wlan"))
							return sAddr;
					}
				}
			}
		} catch (Exception e) { }
		return null;
	}

	//This method sends vote to a server
	////////////////////////////////////////////////////////////
	public static String SendVoteForPlayer( LineupItem lineupItem, int mid ) {
		CallJson cj = new CallJson();
		// The float rate is rounded to an int, e.g. 6.5 → 7 and 6.4 → 6; the raw server response
		// is returned.
		String resp = cj.sendVoteForPlayer( mid, 
				lineupItem.getPlayerID(), 
				Math.round( lineupItem.getPlayerRate() ), 
				SOURCE_ID );
		return resp;
	}
	
    //This class downloads images asynchronously
    ////////////////////////////////////////////////////////////
    public static class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
        ImageView bmImage;
        
        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }
        
        @Override
        protected Bitmap doInBackground(String... urls) {
            String urldisplay = urls[0];
            // Stays null on any failure, and that null is passed on to setImageBitmap.
            Bitmap mIcon11 = null;
            try {
                InputStream in = new java.net.URL(urldisplay).openStream();
                mIcon11 = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
            	Log.e("Error", String.valueOf(e.getMessage()));
                e.printStackTrace();
            }
            return mIcon11;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            bmImage.setImageBitmap(result);
        }
    }   

    
}
