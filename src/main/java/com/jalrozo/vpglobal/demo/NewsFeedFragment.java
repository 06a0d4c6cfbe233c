/*
 * Shows a Facebook page's posts in a ListView, loading them page by page on background threads and
 * autoplaying muted, looping video for the row nearest the screen's vertical center. When the
 * network and a token are available, onCreateView starts a thread that fetches page info, the
 * first feed page and the page picture through CallJson. It then hands them to parseJsonFeed on
 * the UI thread, which appends FeedItems to the list shared with the adapter and stores the
 * next-page URL. Scrolling to the last row calls LoadNextPage, and the isLoadingNext flag allows
 * only one such fetch at a time. The media player is created in onAttach, reset in onPause and
 * released in onDetach. Its progress is recorded through AppUtils as the integers 0 to 4 in the
 * order the calls are made.
 */
package com.jalrozo.vpglobal.demo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrozo.vpglobal.demo.adapter.FeedListAdapter;
import com.jalrozo.vpglobal.demo.data.FeedItem;
import com.jalrozo.vpglobal.demo.utils.AppUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookGraphResponseException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.share.Sharer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import lj_3d.gearloadinglayout.gearViews.GearView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link NewsFeedFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link NewsFeedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NewsFeedFragment extends Fragment {

    // tag of this class
    private static final String TAG = MainActivity.class.getSimpleName();
    private MainActivity act;
    private OnFragmentInteractionListener mListener;
    // param for this fragment
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    // For list views use.
    private ListView listView;
    private FeedListAdapter listAdapter;
    private List<FeedItem> feedItems;
    /**
     * This holds the paging URL from the last parsed feed page. Null means there is nothing more
     * to fetch, and onScroll checks this before paging.
     */
    private String urlNext;

    RelativeLayout rlGear;
    private CallbackManager callbackManager;
    /**
     * Created in onAttach, which runs before onCreateView, so the player is non-null when it is
     * handed to the adapter and used in onScroll.
     */
    CustomMediaPlayer mMediaPlayer;
    /**
     * These are filled in by getScreenCenterPoint, and only centerY is read, by the autoplay
     * check.
     */
    float centerX, centerY;

    // Facebook auth token from login.
    String mFaceSessionToken;

    // access to next page within a list view.
    boolean isLoadingNext = false;

    // Share response
    private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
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

    public NewsFeedFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment NewsFeedFragment.
     */
    public static NewsFeedFragment newInstance(String param1, String param2) {
        NewsFeedFragment fragment = new NewsFeedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    // helper function to get screen center point. Feed item scrolling determination is like:
    // if (feed_item_center_y > screen_center_point_y - 100 && feed_item_center_y < screen_center_point_y + 100 )
    void getScreenCenterPoint() {
        // The center is half of the default display's size, computed with integer division and
        // then widened to float. A 1080 by 1920 display gives 540 and 960, and an odd width such
        // as 1081 also gives 540.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outSize = new Point();
        display.getSize(outSize);
        centerX = outSize.x / 2;
        centerY = outSize.y / 2;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_news_feed, container, false);
        rlGear = (RelativeLayout) v.findViewById(R.id.rlGear);
        // The callback manager is shared with the adapter for sharing, and onActivityResult
        // forwards results to it so that shareCallback is called.
        callbackManager = CallbackManager.Factory.create();

        act = (MainActivity) getActivity();
        // The token comes from MainActivity's static user token. When it is null, the fragment
        // does not start any feed loading.
        mFaceSessionToken = MainActivity.mUserToken != null ? MainActivity.mUserToken.getToken() : null;

        getScreenCenterPoint();

        listView = (ListView) v.findViewById(R.id.list);
        // This list is owned here and shared with the adapter. parseJsonFeed only appends to it
        // and then notifies the adapter.
        feedItems = new ArrayList<FeedItem>();
        listAdapter = new FeedListAdapter(act, mFaceSessionToken, feedItems, MainActivity.FACEPAGEID,
                                        this, callbackManager, shareCallback, mMediaPlayer);
        listView.setAdapter(listAdapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Returns when every row already fits on screen, which includes an empty list
                // where both counts are 0. In that case neither autoplay nor paging runs.
                if (visibleItemCount == totalItemCount) {
                    return;
                }
                // autoplay the video of the item at the screen center.
                for (int i = 0; i < view.getChildCount(); i++) {
                    TextureView tv = (TextureView) view.getChildAt(i).findViewById(R.id.videoTextureView);
                    FeedImageView fiv = (FeedImageView) view.getChildAt(i).findViewById(R.id.feedImageView);
                    ImageView ivVideoPlay = (ImageView) view.getChildAt(i).findViewById(R.id.ivVideoPlay);
                    TextView tvVideoUrl = (TextView) view.getChildAt(i).findViewById(R.id.tvVideoUrl);
                    String urlVideo = (String) tvVideoUrl.getText();
                    // The scan stops at the first row whose URL is the one already playing, so
                    // rows after it are not checked in this pass.
                    if (mMediaPlayer.isPlaying() && mMediaPlayer.getDataSource().equals(urlVideo)) {
                        // if playing then stop checking.
                        break;
                    }
                    // Rows with an empty URL text have no video and are passed over.
                    if (urlVideo.equals("")) {
                        continue;
                    }
                    int location[] = {-1, -1};
                    tv.getLocationOnScreen(location);
                    int tv_h = tv.getHeight();
                    int tv_c = location[1] + tv_h / 2;
                    // The row's vertical center is its on-screen top plus half its height, and the
                    // row plays if that point lies within 100 pixels of the screen center. For
                    // example, with centerY 960, a view at top 800 with height 300 has its center
                    // at 950, which is inside the range from 860 to 1060, so it plays.
                    if (centerY - 100f < tv_c && centerY + 100f > tv_c) {
                        // screen center point
                        fiv.setVisibility(View.INVISIBLE);
                        ivVideoPlay.setVisibility(View.INVISIBLE);
                        // The SurfaceTexture is null until the TextureView's surface exists. In
                        // that case the feed image is shown again and no playback starts.
                        SurfaceTexture st = tv.getSurfaceTexture();
                        if (st != null) {
                            Surface surface = new Surface(st);

                            try {
                                // Any state above 0 means the player was used before, so it is
                                // reset and marked 0. This guarantees that the following block
                                // runs and can set a new data source.
                                if (AppUtils.getMediaPlayerState() > 0) {
                                    mMediaPlayer.reset();
                                    AppUtils.setMediaPlayerState(0);
                                }
                                if (AppUtils.getMediaPlayerState() == 0) {
                                    mMediaPlayer.setDataSource(urlVideo);
                                    AppUtils.setMediaPlayerState(1);
                                    mMediaPlayer.setSurface(surface);
                                    mMediaPlayer.setLooping(true);
                                    mMediaPlayer.setVolume(0f, 0f);
                                    // Preparation is asynchronous and the state becomes 2 here.
                                    // Playback only starts in onPrepared, which moves the state to
                                    // 3 and then to 4.
                                    mMediaPlayer.prepareAsync();
                                    AppUtils.setMediaPlayerState(2);
                                    mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                        @Override
                                        public void onPrepared(MediaPlayer mp) {
                                            AppUtils.setMediaPlayerState(3);
                                            mp.start();
                                            AppUtils.setMediaPlayerState(4);
                                        }
                                    });
                                }
                            } catch (IllegalArgumentException | SecurityException | IllegalStateException | IOException e) {
                                // Any failure from the player calls is only logged, and the row
                                // keeps its image and play icon hidden.
                                if (e.getMessage() != null) {
                                    Log.d(TAG, e.getMessage());
                                }
                            }
                        } else {
                            fiv.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Paging triggers when the last row is visible, no fetch is running and a next URL
                // exists. For example, first item 3 plus 5 visible rows equals a total of 8.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !isLoadingNext && urlNext != null) {
                    // get next page if at last item.
                    LoadNextPage();
                }
            }
        });

        // The gear overlay is shown only when connected, and the UI-thread callback hides it once
        // the responses arrive.
        if (AppUtils.isNetworkConnected(act)) {
            rlGear.setVisibility(View.VISIBLE);
            if (mFaceSessionToken != null) {
                // The three network calls run in sequence on a plain thread, and the parsing is
                // posted back to the UI thread because it changes the adapter's list. Feed and
                // info responses are required, while the picture response may be null.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject respInfo = getFacebookPageInfo();
                        JSONObject respFeed = getFacebookPageFeed();
                        JSONObject respPicture = getFacebookPagePicture();
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (respFeed != null && respInfo != null) parseJsonFeed(respFeed, respInfo, respPicture);
                                else Toast.makeText(act, "Something went wrong! Please try later...", Toast.LENGTH_LONG).show();
                                rlGear.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                });
                t.start();
            }
        } else {
            Toast.makeText(act, "Please check you network connection!", Toast.LENGTH_LONG).show();
        }

        GearView gear = (GearView) rlGear.findViewById(R.id.pbGear);
        gear.startSpinning(false);
        return v;
   }

    // access feed via FB graph
    void getFeedViaFBGR() {
        // Builds a Graph SDK request with the SDK's current access token instead of
        // mFaceSessionToken. Each callback logs the response and then reuses itself on the next
        // page, so it walks forward until no next page remains.
        final String graphPath = "/" + MainActivity.FACEPAGEID + "/feed";

        final GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(), //Current Access Token
                graphPath, //Graph Path
                null, //Parameters,
                HttpMethod.GET, //HTTP Method
                new GraphRequest.Callback() { //Callback for the request
                    @Override
                    public void onCompleted(GraphResponse response) {
                        Log.d("fb_feed_result", response.toString());

                        GraphRequest nextRequest = response.getRequestForPagedResults(GraphResponse.PagingDirection.NEXT); //Checks if there is another page of content to request

                        if (nextRequest != null) {
                            nextRequest.setCallback(this);
                            nextRequest.executeAsync();
                        }
                    }
                }
        );

        request.executeAsync();
    }

    // Helper function to access next page of feed.
    void LoadNextPage() {
        // isLoadingNext is set before the thread starts and cleared only on the UI thread after
        // parsing, which blocks a second fetch while scrolling. If there is no network or token,
        // the flag is never set.
        if (AppUtils.isNetworkConnected(act)) {
            if (mFaceSessionToken != null) {
                isLoadingNext = true;
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject respInfo = getFacebookPageInfo();
                        // Only the feed uses the stored next URL. Page info and picture are
                        // fetched again for every page.
                        JSONObject respFeed = getFacebookPageNextFeed();
                        JSONObject respPicture = getFacebookPagePicture();
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (respFeed != null && respInfo != null) parseJsonFeed(respFeed, respInfo, respPicture);
                                else Toast.makeText(act, "Something went wrong! Please try later...", Toast.LENGTH_LONG).show();
                                isLoadingNext = false;
                                rlGear.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                });
                t.start();
            }
        } else {
            Toast.makeText(act, "Please check you network connection!", Toast.LENGTH_LONG).show();
        }
    }

    // get facebook page info. e.g. the page name.
    JSONObject getFacebookPageInfo() {
        // These fetchers block on the network and must run off the UI thread. A null result from
        // getJSONObj is treated as a failed load by the callers.
        CallJson cj = new CallJson();
        String resp = cj.CallGetFacebookPageInfo(MainActivity.FACEPAGEID, mFaceSessionToken);
        JSONObject jsonResp = CallJson.getJSONObj(resp);

        return jsonResp;
    }

    // get facebook feed.
    JSONObject getFacebookPageFeed() {
        CallJson cj = new CallJson();
        String resp = cj.CallGetFacebookPagePosts(MainActivity.FACEPAGEID, mFaceSessionToken);
        JSONObject jsonResp = CallJson.getJSONObj(resp);

        return jsonResp;
    }

    // get facebook icon url via FB graph.
    JSONObject getFacebookPagePicture() {
        CallJson cj = new CallJson();
        String resp = cj.CallGetFacebookPagePicture(MainActivity.FACEPAGEID, mFaceSessionToken);
        JSONObject jsonResp = CallJson.getJSONObj(resp);

        return jsonResp;
    }

    // get next page of feed via the paging url of the previous page.
    JSONObject getFacebookPageNextFeed() {
        CallJson cj = new CallJson();
        String resp = cj.CallGetFacebookNextPage(urlNext);
        JSONObject jsonResp = CallJson.getJSONObj(resp);

        return jsonResp;
    }

    // parse json data for facbook.
    private void parseJsonFeed(JSONObject respFeed, JSONObject respInfo, JSONObject respPicture) {
        try {
            // optString with a null default means a missing paging object or a missing next URL
            // leaves urlNext null, which ends further paging.
            urlNext = respFeed.has("paging") ? respFeed.getJSONObject("paging").optString("next", null) : null;
            // A missing data array, or any JSONException inside the loop, skips the rest of the
            // parse and the notifyDataSetChanged call. Items already appended stay in the list.
            JSONArray feedArray = respFeed.getJSONArray("data");

            for (int i = 0; i < feedArray.length(); i++) {
                JSONObject feedObj = (JSONObject) feedArray.get(i);

                FeedItem item = new FeedItem();
                String ID = feedObj.getString("id");
                item.setId(ID);
                // isNull is true both for an absent key and for a JSON null, so either case stores
                // null.
                String message = feedObj.isNull("message") ? null : feedObj.getString("message");
                item.setMessage(message);
                String picture = feedObj.isNull("full_picture") ? null: feedObj.getString("full_picture");
                item.setPicture(picture);

                String description = feedObj.isNull("description")? null: feedObj.getString("description");
                item.setDescription(description);

                String objID = feedObj.isNull("object_id") ? null : feedObj.getString("object_id");
                if (objID !=null) {
                    item.setObject_id(Long.parseLong(objID));
                }

                // The likes and comments counts are read from each object's summary.total_count
                // and stay unset when the key is absent or null.
                if (!feedObj.isNull("likes"))
                    item.setLikesCount(feedObj.getJSONObject("likes").getJSONObject("summary").getInt("total_count"));
                if (!feedObj.isNull("comments"))
                    item.setCommentsCount(feedObj.getJSONObject("comments").getJSONObject("summary").getInt("total_count"));

                String status_type = feedObj.isNull("status_type") ? null : feedObj.getString("status_type");
                item.setStatus_type(status_type);
                // The page picture URL is the same for every post and is used as each item's icon.
                if (respPicture != null) item.setIcon(respPicture.getJSONObject("data").getString("url"));
                // Converting timestamp into x ago format
                CharSequence relativeTime;
                try {
                    // The pattern's Z expects a numeric offset such as +0000. A post created five
                    // minutes earlier becomes a relative string such as "5 minutes ago", and a
                    // timestamp that cannot be parsed is stored as the raw string.
                    relativeTime = DateUtils.getRelativeTimeSpanString(
                            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH).parse(feedObj.getString("created_time")).getTime(),
                            System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
                } catch (ParseException e) {
                    relativeTime = feedObj.getString("created_time");
                }
                item.setCreated_time(relativeTime.toString());
                String link = feedObj.isNull("link") ? null : feedObj.getString("link");
                item.setLink(link);
                item.setPageName(respInfo.getString("name"));

                // for video posts use the source url.
                String type = feedObj.isNull("type") ? null : feedObj.getString("type");
                if (type != null) {
                    if (type.equals("video")) {
                        String video = feedObj.isNull("source") ? null : feedObj.getString("source");
                        item.setVideo(video);
                    }
                }

                // add to the data source.
                feedItems.add(item);
            }
            // The adapter is notified once after the whole page has been appended.
            listAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding lets share dialogs started from the list report back to shareCallback.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener fails here with a ClassCastException
            // that names the activity. The player is created only after this check passes.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mMediaPlayer = new CustomMediaPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The player is reset and its state is returned to 0, so the next scroll starts over from
        // setDataSource.
        if (AppUtils.getMediaPlayerState() > 0 || mMediaPlayer.isPlaying()) {
            mMediaPlayer.reset();
            AppUtils.setMediaPlayerState(0);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // The player is stopped and released on detach and then set to null, so a later onAttach
        // creates a new one.
        if (mMediaPlayer !=null){
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
