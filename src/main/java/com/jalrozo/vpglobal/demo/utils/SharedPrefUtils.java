/*
 * Typed save and load helpers for a SharedPreferences passed in on each call, so every caller uses
 * the same key strings. Saves go through saveInt or saveString and are committed at once. Loads
 * give 0 for an absent int and an empty string for an absent string. LAST_CLOSED_MATCH_ID has a
 * saver but no loader here.
 */
package com.jalrozo.vpglobal.demo.utils;

import android.content.SharedPreferences;

public class SharedPrefUtils {

	/**
	 * Package-private, so code outside this package reaches the keys only through the public
	 * methods.
	 */
	static final String VP_TEAM_ID = "vp_team_id";
	static final String VP_COMPETITION_ID = "vp_competition_id";
	static final String FB_SOURCE_ID = "fb_source_id";
	static final String SEARCHED_FB_SOURCE_NAME = "searched_fb_source_name";
	static final String FB_SOURCE_TYPE = "fb_source_type";
	static final String LAST_MATCH_ID = "last_match_id";
	static final String LAST_CLOSED_MATCH_ID = "last_closed_match_id";
	static final String COMMENT_INTER_AD_COUNT = "comment_inter_ad_count";

	static void saveInt(String key, int value, SharedPreferences sPref) {
		SharedPreferences.Editor ed = sPref.edit();
		ed.putInt(key, value);
		// commit() writes to storage synchronously on the calling thread, so the value is stored
		// before this method returns.
		ed.commit();
	}

	static void saveString(String key, String value, SharedPreferences sPref) {
		SharedPreferences.Editor ed = sPref.edit();
		ed.putString(key, value);
		ed.commit();
	}

	public static void saveVPTeamID(int tid, SharedPreferences sPref) {
		saveInt(VP_TEAM_ID, tid, sPref);
	}

	public static int loadVPTeamID(SharedPreferences sPref) {
		// A saved 0 and a key never saved both read as 0. Reading a key that was saved under
		// another type throws ClassCastException.
		return sPref.getInt(VP_TEAM_ID, 0);
	}

	public static void saveVPCompetitionID(int compid, SharedPreferences sPref) {
		saveInt(VP_COMPETITION_ID, compid, sPref);
	}

	public static int loadVPCompetitionID(SharedPreferences sPref) {
		return sPref.getInt(VP_COMPETITION_ID, 0);
	}

	public static void saveFBSourceID(String id, SharedPreferences sPref) {
		saveString(FB_SOURCE_ID, id, sPref);
	}

	public static String loadFBSourceID(SharedPreferences sPref) {
		// Never null: putString with a null value removes the key, so a later load returns the
		// empty default.
		return sPref.getString(FB_SOURCE_ID, "");
	}

	public static void saveSearchedFBSourceName(String name, SharedPreferences sPref) {
		saveString(SEARCHED_FB_SOURCE_NAME, name, sPref);
	}

	public static String loadSearchedFBSourceName(SharedPreferences sPref) {
		return sPref.getString(SEARCHED_FB_SOURCE_NAME, "");
	}

	public static void saveFBSourceType(String type, SharedPreferences sPref) {
		saveString(FB_SOURCE_TYPE, type, sPref);
	}

	public static String loadFBSourceType(SharedPreferences sPref) {
		return sPref.getString(FB_SOURCE_TYPE, "");
	}

	public static void saveLastMatchID(int mid, SharedPreferences sPref) {
		saveInt(LAST_MATCH_ID, mid, sPref);
	}

	public static int loadLastMatchID(SharedPreferences sPref) {
		return sPref.getInt(LAST_MATCH_ID, 0);
	}

	public static void saveLastClosedMatchID(int mid, SharedPreferences sPref) {
		saveInt(LAST_CLOSED_MATCH_ID, mid, sPref);
	}

	public static void saveCommentInterAdCount(int count, SharedPreferences sPref) {
		saveInt(COMMENT_INTER_AD_COUNT, count, sPref);
	}

	public static int loadCommentInterAdCount(SharedPreferences sPref) {
		return sPref.getInt(COMMENT_INTER_AD_COUNT, 0);
	}
}
