/*
 * Shows one feed item and its comments, and lets the user post a new comment. onCreate rebuilds
 * the item from the "feed_item" bundle extra, including the session token. It sets the toolbar
 * logo from the saved team id and binds a CommentListAdapter to the commentItems list. Network
 * calls through CallJson run on background threads, while comment parsing and adapter updates are
 * posted to the UI thread. Posting a comment either shows an error toast or reloads the comments.
 * onDestroy advances a counter in preferences that decides when an interstitial ad is shown.
 */
package com.jalrozo.vpglobal.demo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalrozo.vpglobal.demo.adapter.CommentListAdapter;
import com.jalrozo.vpglobal.demo.app.AppController;
import com.jalrozo.vpglobal.demo.data.CommentItem;
import com.jalrozo.vpglobal.demo.data.FeedItem;
import com.jalrozo.vpglobal.demo.utils.AppUtils;
import com.jalrozo.vpglobal.demo.utils.SharedPrefUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookGraphResponseException;
import com.facebook.share.Sharer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SingleFeedItemActivity extends AppCompatActivity {


    /**
     * Taken from the application singleton when the activity is constructed.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    ImageView btSendMessage;
    EditText etUserMessageText;
    ListView listView;
    CommentListAdapter listAdapter;
    FeedItem item = new FeedItem();
    String FaceSessionToken;
    SharedPreferences sPref;

    public FeedItem getFeedItem() {
        return item;
    }


    static class ViewHolderItem {
        TextView name, timestamp, url, tvMessage;
        TextView tvLikesAndComments;
        FeedImageView feedImageView;
        RelativeLayout rlFeedItem;
        NetworkImageView profilePic;

        ImageView ivVideoPlay;
        ImageView likeView;
        ImageView commentButton;
        ImageView shareButton;
    }

    public CallbackManager callbackManager;

    public FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onError(FacebookException error) {
            if (error instanceof FacebookGraphResponseException) {
                FacebookGraphResponseException graphError = (FacebookGraphResponseException) error;

                if (graphError.getGraphResponse() != null) {
                }
            }

        }

        @Override
        public void onSuccess(Sharer.Result result) {
        }

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_feed_item);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Logo resource is looked up by name, e.g. team id "7" gives "logo_7"; getIdentifier
        // returns 0 when no such drawable exists.
        String drawableName = "logo_" + SharedPrefUtils.loadVPTeamID(sPref);
        int resID = getResources().getIdentifier(drawableName, "drawable", getPackageName());
        // set logo and more
        toolbar.setLogo(resID);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setTitleMargin(100, 0, 0, 0);


        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.back_arrow);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);


        // Created before the adapter, which receives it; onActivityResult forwards results to it.
        callbackManager = CallbackManager.Factory.create();

        // The launching intent must carry this bundle; without it the next line throws
        // NullPointerException.
        Bundle bundleFeedItem = getIntent().getBundleExtra("feed_item");

        item.setPageName(bundleFeedItem.getString("PageName"));
        item.setCreated_time(bundleFeedItem.getString("Created_time"));
        item.setMessage(bundleFeedItem.getString("Message"));
        // getInt yields 0 for a missing key, so absent counts show as zero.
        item.setLikesCount(bundleFeedItem.getInt("LikesCount")); // LikesCount
        item.setCommentsCount(bundleFeedItem.getInt("CommentsCount")); // Comments Count
        item.setIcon(bundleFeedItem.getString("Icon"));
        item.setPicture(bundleFeedItem.getString("Picture"));  // Picture
        item.setVideo(bundleFeedItem.getString("Video")); // Video
        item.setLink(bundleFeedItem.getString("Link"));  // Link
        item.setId(bundleFeedItem.getString("Id"));

        item.setDescription(bundleFeedItem.getString("Description"));
        // Token travels in the same bundle; when it is null, comments are never fetched.
        FaceSessionToken = bundleFeedItem.getString("FaceSessionToken");

        final String objID = item.getId();


        // USING  LIST VIEW   ========================
        listView = (ListView) findViewById(R.id.list);
        // commentItems is initialised at its declaration before onCreate runs, and the adapter
        // shares that list, so parseJsonComments refills it in place.
        listAdapter = new CommentListAdapter(this, FaceSessionToken, commentItems, objID, callbackManager);
        listView.setAdapter(listAdapter);
        // ==========================================================

        etUserMessageText = (EditText) findViewById(R.id.etUserMessageText);
        btSendMessage = (ImageView) findViewById(R.id.btSendMessage);

        btSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 1) Send/Publish/Post the comment in the back-end server

                final String messageText = etUserMessageText.getText().toString();

                // The text is read into messageText first, so clearing the box does not lose it.
                etUserMessageText.setText("");

                // RUN THREADS
                new Thread(new Runnable() {
                    public void run() {
                        // Runs off the UI thread; parseJsonFBcomment posts its own toast to the UI
                        // thread when needed.
                        JSONObject resp = putFBComment(objID, messageText);
                        parseJsonFBcomment(resp, objID);
                    }
                }).start();


            }
        });


        // 2) Load all previous comments: Using thread to access the commentItems:
        ForceGettingCommentsAndReloadList(objID);


    }

    /**
     * Does nothing without a token; otherwise it fetches on a new thread and parses on the UI
     * thread, because parsing notifies the adapter. A null response is dropped silently.
     */
    public void ForceGettingCommentsAndReloadList(final String ID) {
        if (FaceSessionToken != null) {
            new Thread() {
                public void run() {
                    JSONObject respComments = getFBComments(ID);
                    if (respComments != null) {
                        runOnUiThread(new Runnable() {
                            public void run() {

                                parseJsonComments(respComments);

                            }
                        });
                    }
                }

            }.start();
        }
    }

    JSONObject putFBLike(String ID) {
        CallJson cj = new CallJson();
        String resp = cj.CallPostFacebookLike(ID, FaceSessionToken);
        JSONObject jsonResp = CallJson.getJSONObj(resp);
        return jsonResp;
    }


    /**
     * Posts through CallJson and turns the raw response string into a JSONObject with getJSONObj.
     */
    JSONObject putFBComment(String ID, String comment) {
        CallJson cj = new CallJson();

        String resp = cj.CallPostFacebookComment(ID, FaceSessionToken, comment);
        JSONObject jsonResp = CallJson.getJSONObj(resp);
        return jsonResp;
    }


    JSONObject getFBComments(String ID) {
        CallJson cj = new CallJson();
        String resp = cj.CallGetFacebookComment(ID, FaceSessionToken);
        JSONObject jsonResp = CallJson.getJSONObj(resp);
        return jsonResp;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Lets results of screens started through the Facebook SDK reach their registered
        // callbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);

    }


    List<CommentItem> commentItems = new ArrayList<CommentItem>();

    /**
     * Clears and rebuilds the shared list. A JSONException partway through leaves it partly filled
     * and skips the adapter notification.
     */
    private void parseJsonComments(JSONObject resp) {

        try {
            // Parse json array containing comments
            commentItems.clear();


            // comments node is json array: "data"
            JSONArray commentArray = resp.getJSONArray("data");
            for (int i = 0; i < commentArray.length(); i++) {

                JSONObject commentObj = (JSONObject) commentArray.get(i);

                CommentItem item = new CommentItem();

                final String ID = commentObj.getString("id");
                item.setId(ID);
                String message;
                // isNull is true for a missing key as well as a JSON null, so either case gives a
                // null message.
                if (commentObj.isNull("message")) {
                    message = null;
                } else {
                    message = commentObj.getString("message");
                }
                item.setMessage(message);

                // created_time and the from object's id and name are required; if any is absent,
                // getString throws and parsing stops.
                item.setCreated_time(commentObj.getString("created_time"));

                int like_count;
                // Missing or null like_count becomes 0.
                if (commentObj.isNull("like_count")) {
                    like_count = 0;
                } else {
                    like_count = commentObj.getInt("like_count");
                }
                item.setLike_count(like_count);

                item.setFromID(commentObj.getJSONObject("from").getString("id"));
                item.setFromName(commentObj.getJSONObject("from").getString("name"));

                item.setId(commentObj.getString("id"));

                commentItems.add(item);
            }


            // notify data changes to list adapater
            listAdapter.notifyDataSetChanged();


        } catch (JSONException e) {
            e.printStackTrace();

        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The up arrow closes the activity; super still runs for every item.
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);

    }

    private void parseJsonFBcomment(JSONObject response, final String objID) {
        try {
            // If the response has an "error" object, a toast is shown. If the key is absent,
            // getJSONObject throws and the catch reloads the comments instead.
            JSONObject respObj = response.getJSONObject("error");
            if (respObj != null) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(SingleFeedItemActivity.this, "Error: requires extended permission", Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                ForceGettingCommentsAndReloadList(objID);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ForceGettingCommentsAndReloadList(objID);
        }
    }


    @Override
    protected void onDestroy() {

        // Say MAX were 3: stored counts 1 and 2 become 2 and 3, and at 3 the ad is shown and the
        // count resets to 1. So one ad appears every third close.
        int count = SharedPrefUtils.loadCommentInterAdCount(sPref);
        if (count < AppUtils.MAX_CommentInterAdCount) {
            count++;
        } else {
            // Uses this activity as context, before super.onDestroy runs.
            MainActivity.SelectAndShowInterAd(this);
            count = 1;
        }
        SharedPrefUtils.saveCommentInterAdCount(count, sPref);
        super.onDestroy();
    }
}
