/*
 * Watches the autocomplete text. Once the input is three or more characters and grows by one
 * character, a background thread queries sources through CallJson, as "group" or "page" depending
 * on the activity's switch. The result is posted back to the UI thread, where a new
 * AutocompleteCustomArrayAdapter replaces the activity's myAdapter on the view. Responses whose
 * text no longer matches the field are dropped. Shorter input clears the saved source name and ID
 * in SharedPreferences.
 */
package com.jalrozo.vpglobal.demo.autocompletecustom;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import com.jalrozo.vpglobal.demo.CallJson;
import com.jalrozo.vpglobal.demo.R;
import com.jalrozo.vpglobal.demo.SearchFBsourceActivity;
import com.jalrozo.vpglobal.demo.data.FBsourceObject;
import com.jalrozo.vpglobal.demo.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomAutoCompleteTextChangedListener implements TextWatcher {

	public static final String TAG = "CustomAutoCompleteTextChangedListener.java";

	String Source_type = "page";

	SearchFBsourceActivity act ;
	CustomAutoCompleteView view;
	SharedPreferences sPref;

	public CustomAutoCompleteTextChangedListener(Activity act,
												 CustomAutoCompleteView view, SharedPreferences sPref) {
		// The cast requires the host to be a SearchFBsourceActivity, because switch_button,
		// myAdapter and FaceSessionToken are read from it.
		this.act = (SearchFBsourceActivity) act;
		this.view = view;
		this.sPref = sPref;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(final CharSequence userInput, int start,
			int before, int count) {
		// Net change in length. Typing one letter gives count 1 and before 0, so dif is 1.
		// Replacing "ab" with "abc" gives count 3 and before 2, so dif is also 1.
		final int dif = count - before;
		try {

			final String str = userInput.toString();
			if (str.length()>=3) {

				// count 0 means only characters were removed. The saved selection is cleared, and
				// no query follows, because dif is then not 1.
				if (count == 0 ){
					ClearSearchedPreferences();
				}

				// Pasting several characters at once, or deleting, starts no query.
				if (count == 1 || dif == 1) {

					Thread txThread = new Thread(new Runnable() {
						@Override
						public void run() {

							// The switch is read on the worker thread, and the result is stored in
							// the shared Source_type field before the call.
							if (act.switch_button.isChecked()){
							Source_type = "group";
							} else {
								Source_type = "page";
							}
							// A blocking network call, which is why it runs off the UI thread.
							final JSONObject resp = getJsonFBSourceResp(str,
									Source_type);


							if (resp != null){
								act.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										// The captured text is compared with the field's current
										// text, so late answers for earlier input are ignored.
										if (!str.equals(view.getText().toString())) return; // an answer for text typed before
										List<FBsourceObject> fb_sources = parseJsonFBsourceResp(resp);

										if (fb_sources != null){
											// myAdapter must already be set by the activity, since
											// it is notified before it is replaced.
											act.myAdapter.notifyDataSetChanged();
											act.myAdapter = new AutocompleteCustomArrayAdapter(
													act,
													R.layout.fbsource_searchlist_item, fb_sources);
											view.setAdapter(act.myAdapter);
										} else {
											// Unparseable data shows an empty list and also clears
											// the saved selection.
											List<FBsourceObject> ObjectItemData = new ArrayList<>();
											act.myAdapter.notifyDataSetChanged();
											act.myAdapter = new AutocompleteCustomArrayAdapter(
													act,
													R.layout.fbsource_searchlist_item, ObjectItemData);
											view.setAdapter(act.myAdapter);
											ClearSearchedPreferences();
										}
									}
								});
							} else {
								// A null response shows an empty list but keeps the saved
								// preferences.
								act.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (!str.equals(view.getText().toString())) return;
										List<FBsourceObject> ObjectItemData = new ArrayList<>();
										act.myAdapter.notifyDataSetChanged();
										act.myAdapter = new AutocompleteCustomArrayAdapter(
												act,
												R.layout.fbsource_searchlist_item, ObjectItemData);
										view.setAdapter(act.myAdapter);
									}
								});

							}

						}
					});

					txThread.start();
				}

			} else {

				ClearSearchedPreferences();

			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void ClearSearchedPreferences() {
		// Both keys are reset to empty strings.
		SharedPrefUtils.saveSearchedFBSourceName("", sPref);
		SharedPrefUtils.saveFBSourceID("", sPref);
	}


	JSONObject getJsonFBSourceResp(String str, String type) {

		// Creating CallJson Object
		CallJson cj = new CallJson();

		// The activity's session token goes with every query.
		String resp = cj.CallGetFBsources(str, type, act.FaceSessionToken);

		JSONObject jsonResp = CallJson.getJSONObj(resp);

		return jsonResp;
	}

	private List<FBsourceObject> parseJsonFBsourceResp(JSONObject resp) {
		List<FBsourceObject> ObjectItemData = new ArrayList<>();

		try {

			// A missing "data" key throws JSONException, which turns the whole result into null.
			JSONArray sourceArray = resp.getJSONArray("data");
			if (sourceArray != null) {

				for (int i = 0; i < sourceArray.length(); i++) {
					JSONObject sourceObj = (JSONObject) sourceArray.get(i);
					/*
					 *  Read name, id, fan count, privacy and picture URL of each source.
					 *  Sources with a privacy other than "OPEN" are skipped.
					 */

					String name = null;
					String id = null;
					long fan_count=0;
					String privacy=null;
					// Defaults to an empty string, which the row adapter receives when there is no
					// picture.
					String picture_url = "";

					if (sourceObj.isNull("name") == false) {
						name = sourceObj.getString("name");
					}
					if (sourceObj.isNull("id") == false) {
						id = sourceObj.getString("id");
					}
					if (sourceObj.isNull("fan_count") == false) {
						fan_count = sourceObj.getLong("fan_count");
					}
					if (sourceObj.isNull("privacy") == false) {
						privacy = sourceObj.getString("privacy");
					}
					JSONObject picture_obj = null;
					if (sourceObj.isNull("picture") == false) {
						picture_obj = sourceObj.getJSONObject("picture");
					}
					if (picture_obj != null) {
						// The URL is read from picture.data.url. If the inner "data" object is
						// missing, the whole list becomes null.
						picture_url = picture_obj.getJSONObject("data").getString("url");
					}
					FBsourceObject myObject = new FBsourceObject(name, id, picture_url, fan_count);
					// A source without privacy is kept. One with privacy is kept only when it
					// equals "OPEN", so "CLOSED" is dropped.
					if (privacy != null) {
						if (privacy.equals("OPEN")) {
							ObjectItemData.add(myObject);
						}
					} else {
						ObjectItemData.add(myObject);
					}

				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			// Null tells the caller to show an empty list and clear the saved selection.
			ObjectItemData = null;
		}

		return ObjectItemData;
	}
}
