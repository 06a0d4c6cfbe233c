/*
 * Sends blocking HTTP GET and POST requests through Apache DefaultHttpClient and returns each
 * response body as a string, with URL builders for a rating service and for Graph API endpoints.
 * Most rating-service calls add a JSONP callback and pass truncate=true, so GetJSONstring cuts the
 * wrapper characters off the body. Several of them first call getIP, which sends a separate
 * request so the caller's public address can go in the ip parameter. Each request builds its own
 * client and shuts its connection manager down afterwards, so no connection state is shared
 * between calls. Protocol and I/O failures come back as the string "error" rather than as
 * exceptions.
 */
package com.jalrozo.vpglobal.demo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CallJson  {
	/**
	 * Version path segment used by most Graph calls; CallGetFacebookPagePosts writes its own
	 * segment instead.
	 */
	private static String FB_API_VERSION = "v2.10";
	// server addresses: a setting (Java system property) may point them elsewhere
	private static String RATING_SERVICE = System.getProperty("vpglobal.rating_service", "http://api.ratingsvc.example/service/");
	private static String IP_ECHO = System.getProperty("vpglobal.ip_echo", "https://ifcfg.me/ip");
	private static String GRAPH_API = System.getProperty("vpglobal.graph_api", "https://graph.facebook.com/");


	/*Method converts input stream to string*/
	private static String convertStreamToString(InputStream is) throws IOException {
		// Appends "\n" after every line, so a non-empty result always ends with a newline whatever
		// terminator the server sent; "ab\r\n" becomes "ab\n". Decoding uses the platform default
		// charset.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		try {
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// Rethrown only after the finally block has closed the stream.
			throw e;
		} finally {
			// A failure to close is only printed, and the text read so far is still returned.
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}

	/*Fetches the given URL and returns the body; when isNeedTruncate is set and the body is longer than 4 chars, the first 2 and last 3 chars (the callback wrapper) are cut off*/	
	String GetJSONstring(String url,boolean isNeedTruncate) {
		String res = "";
		// HttpGet parses its argument as a URI and rejects a raw '|', so the pipe is
		// percent-encoded first; PostToFacebook does not do this.
		url = url.replace("|", "%7C");
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		try {
			try {
				// A failed lookup is only logged, and the request below runs regardless.
				InetAddress.getByName(url);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			}
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				String str = CallJson.convertStreamToString(instream);				
				// Example: a body read as "?(42);\n" is 7 chars long, and substring(2, 4) gives
				// "42", which is the form getMidByTid parses.
				if (isNeedTruncate) {
					// A body of 4 chars or fewer is returned whole, since cutting 2 from the front
					// and 3 from the end would leave nothing.
					if (str.length()>4){
						res = str.substring(2, str.length() - 3);
					}
					else{
						res = str;
					}
				}
				else {
					res = str;
				}
				instream.close();
			}
		} catch (ClientProtocolException e) {
			// Callers can tell failure from an empty body only by this sentinel, because res
			// starts as "" when there is no entity.
			res = "error";
			e.printStackTrace();			
		} catch (IOException e) {
			res = "error";
			e.printStackTrace();
		}		
		// Reached after both success and the caught failures, releasing the per-call client's
		// connections.
		httpclient.getConnectionManager().shutdown();
		return res;
	}

	/**
	 * Sends a POST with no body, with all parameters in the query string, and returns the raw body
	 * untruncated with the same "error" sentinel.
	 */
	String PostToFacebook(String url) {
		String res = "";
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try {
			try {
				InetAddress.getByName(url);
			} catch (UnknownHostException e1) {
				e1.printStackTrace();
			}
			
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				InputStream instream = entity.getContent();
				String str = CallJson.convertStreamToString(instream);
				res = str;
				
				instream.close();
			}
		} catch (ClientProtocolException e) {
			res = "error";
			e.printStackTrace();			
		} catch (IOException e) {
			res = "error";
			e.printStackTrace();			
		}		
		httpclient.getConnectionManager().shutdown();
		return res;
	}

	String getIP() {
		String jsonp_url_getip = IP_ECHO;
		// The newline added by convertStreamToString is removed so it does not end up in the ip
		// query parameter; on failure ip is the text "error".
		String ip = GetJSONstring(jsonp_url_getip, false).replace("\n", "");
		return ip;
	}


	public int getMidByTid(int tid)
	{
		String jsonp_url_gmbtid = RATING_SERVICE + "GetMatchIdByteamID/" + tid + "?callback=?";

        String s = GetJSONstring(jsonp_url_gmbtid, true);
		// Integer.parseInt throws NumberFormatException when the body is "error", empty or not a
		// number.
		int mid = Integer.parseInt(s);
		return mid;
	}

	/**
	 * Returns null when resp is not a valid JSON object, so callers must check for null.
	 */
	public static JSONObject getJSONObj(String resp) {
		JSONObject object = null;
		try {
			object = new JSONObject(resp);
		} catch (JSONException json) {

		}
		return  object;
	}
	public String CallGetMatchByMatchID(int mid,String is_cyr)
	{
		// Costs a separate HTTP round trip before the match request itself.
		String ip = getIP();
		String url = RATING_SERVICE + "getlastmatchbymatchid/?callback=?&mid="+mid+"&ip="+ip+"&is_cyr="+is_cyr;



		String jsonstr = GetJSONstring(url, true);
		// Strips one pair of outer brackets so a single-element array "[{...}]" becomes the object
		// "{...}"; "[{a},{b}]" would become "{a},{b}".
		if (jsonstr.startsWith("[") && jsonstr.endsWith("]")) jsonstr = jsonstr.substring(1,jsonstr.length()-1) ;
		return jsonstr;
	}

	public String CallGetMatchByTeamID(int tid,String is_cyr)
	{
		String ip = getIP();
		String url = RATING_SERVICE + "getlastmatchbyteamid/?callback=?&tid="+tid+"&ip="+ip+"&is_cyr="+is_cyr;

		String jsonstr = GetJSONstring(url, true);
		if (jsonstr.startsWith("[") && jsonstr.endsWith("]")) jsonstr = jsonstr.substring(1,jsonstr.length()-1) ;
		return jsonstr;
	}

	public String sendVoteForPlayer(int mid, int pid, int rating, int source){
		String ip = getIP();
		// All values go into the URL as they are; only the ints and the address from getIP are
		// appended.
		String url = RATING_SERVICE + "Vote/?callback=?&mid="+mid+"&ip="+ip+"&pid="+pid+"&p="+rating+"&sid="+source ;
		String jsonstr = GetJSONstring(url, true);
		return jsonstr;
	}
	public String CallGetLastClosedMatchByTeamID(int tid, String is_cyr)
	{
		String ip = getIP();
		String url = RATING_SERVICE + "getlastclosedmatchbyteamid/?callback=?&tid="+tid+"&ip="+ip+"&is_cyr="+is_cyr;
		String jsonstr = GetJSONstring(url, true);
		if (jsonstr.startsWith("[") && jsonstr.endsWith("]")) jsonstr = jsonstr.substring(1,jsonstr.length()-1) ;
		return jsonstr;
	}
	public String CallGetTeamSquad(int tid,int sid)
	{
		String url = RATING_SERVICE + "GetTeamplayers/?callback=?&tid="+tid+"&sid="+sid;
		String jsonstr = GetJSONstring(url, true);
		return jsonstr;
	}
	public String CallGetCompTable(int compid)
	{
		String url = RATING_SERVICE + "ReCalculateTable_norm/?callback=?&compid="+compid;
		String jsonstr = GetJSONstring(url, true);
		return jsonstr;
	}
	public String CallGetMatchList(final int tid,final int sid)
	{
		String url = RATING_SERVICE + "GetTeammatches/?callback=?&tid="+tid+"&sid="+sid;
		String jsonstr = GetJSONstring(url, true);
		return jsonstr;
	}


	//FB requests
	public String CallGetFacebookAppToken(String appID, String appSecret){
		// The response is plain JSON without a callback wrapper, so no truncation is applied; the
		// same holds for every Graph call below.
		String url = GRAPH_API + "oauth/access_token?client_id="+appID+"&client_secret="+appSecret+"&grant_type=client_credentials";
		String jsonstr = GetJSONstring(url, false);
		return jsonstr;
	}

	public String CallGetFacebookPagePosts(String pageID, String app_token){
		// The field list asks for like and comment counts through summary(true) with limit(0), so
		// no individual likes or comments are returned.
		String url = GRAPH_API + "v2.9/"+pageID+"/feed?access_token="+app_token+"&fields=full_picture,message,description,object_id,status_type,created_time,link,type,source,likes.limit(0).summary(true),comments.limit(0).summary(true),shares";
		String jsonstr = GetJSONstring(url, false);
		return jsonstr;
	}

	public String CallGetFacebookNextPage(String urlNext){
		// urlNext is used as given apart from GetJSONstring encoding any '|' in it.
		String jsonstr = GetJSONstring(urlNext, false);
		return jsonstr;
	}

	public String CallGetFacebookPageInfo(String pageID, String utoken){
		String url = GRAPH_API + FB_API_VERSION+"/"+pageID+"/?access_token="+ utoken;
		String jsonstr = GetJSONstring(url, false);
		return jsonstr;
	}

	public String CallGetFacebookPagePicture (String pageID, String utoken){
		String url = GRAPH_API + FB_API_VERSION+"/"+pageID+"/picture?redirect=false&access_token="+ utoken;
		String jsonstr = GetJSONstring(url, false);
		return jsonstr;
	}

	public String CallGetFBUserPicture (String userID, String utoken){
		String url = GRAPH_API + FB_API_VERSION+"/"+userID+"/picture?redirect=false&type=large&access_token="+ utoken;
		String jsonstr = GetJSONstring(url, false);
		return jsonstr;
	}

	public String CallPostFacebookLike(String objID, String utoken){
		String url = GRAPH_API + FB_API_VERSION+"/"+objID+"/likes?access_token="+ utoken;
		String jsonstr = PostToFacebook(url);
		return jsonstr;
	}

	public String CallPostFacebookComment(String objID, String utoken, String comment){
		// the comment text goes into the query string, so it must be URL-encoded
		String message = comment;
		// A null comment skips encoding, and string concatenation then writes "null" as the
		// message.
		if (comment != null) {
			try {
				message = URLEncoder.encode(comment, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// The request goes out through PostToFacebook, so a '|' in utoken or objID is not
		// percent-encoded here.
		String url = GRAPH_API + FB_API_VERSION+"/"+objID+"/comments?access_token="+ utoken+"&message="+message;
		String jsonstr = PostToFacebook(url);
		return jsonstr;
	}
	
	public String CallGetFacebookComment(String objID, String utoken){
		String url = GRAPH_API + FB_API_VERSION+"/"+objID+"/comments?access_token="+ utoken+"&fields=attachment,created_time,from,like_count,message,user_likes&order=reverse_chronological";		
		String jsonstr = GetJSONstring(url, false);
		return jsonstr;
	}
	

	public String CallGetFBsources(String str, String type, String utoken)
	{	String url = "";
		String str1 = str;
		try {
			// URLEncoder.encode throws NullPointerException for a null str; only the
			// UnsupportedEncodingException is caught.
			str1 = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Only "page" and "group" build a URL, each asking for different fields; any other type
		// leaves url empty and passes "" to GetJSONstring.
		if(type.equals("page"))
		{url = GRAPH_API + FB_API_VERSION+"/search?q=" + str1 + "&type=" + type + "&fields=name,fan_count,picture&access_token=" + utoken;}
		if(type.equals("group"))
		{url = GRAPH_API + FB_API_VERSION+"/search?q=" + str1 + "&type=" + type + "&fields=name,privacy,picture&access_token=" + utoken;}

		String jsonstr = GetJSONstring(url, false);
		return jsonstr;
	}
}
