/*
 * Binds a list of FeedItem posts to recycled feed_item rows for a ListView and wires each row's
 * buttons to other screens. getView fills a cached ViewHolderItem per row with the page name, time
 * and message, plus counts, images, an optional video preview and a share link built from the post
 * id. The message has its first link pulled out by CatchUrls and its hashtags styled by
 * CatchHashtags. The adapter is the SurfaceTextureListener for every row's TextureView, so
 * mVideoUrl is shared state: it holds the URL of the most recently bound video row and is read
 * whenever a surface becomes available. Tapping the row or the comment button opens
 * SingleFeedItemActivity, and tapping a video resets the shared MediaPlayer and opens
 * FullscreenVideoActivity.
 */
package com.jalrozo.vpglobal.demo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalrozo.vpglobal.demo.CallJson;
import com.jalrozo.vpglobal.demo.FeedImageView;
import com.jalrozo.vpglobal.demo.FullscreenVideoActivity;
import com.jalrozo.vpglobal.demo.R;
import com.jalrozo.vpglobal.demo.SingleFeedItemActivity;
import com.jalrozo.vpglobal.demo.app.AppController;
import com.jalrozo.vpglobal.demo.data.FeedItem;
import com.jalrozo.vpglobal.demo.utils.AppUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

import org.json.JSONObject;

public class FeedListAdapter extends BaseAdapter implements TextureView.SurfaceTextureListener {

    private static final String TAG = FeedListAdapter.class.getName();
    private Activity activity;
    private LayoutInflater inflater;
    private List<FeedItem> feedItems;

    /**
     * Fetched at construction and again in getView if still null, so rows can load the icon and
     * picture through the app-wide Volley loader.
     */
    ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * Base for share links of posts without their own link: the constructor appends the page id
     * and "/posts/", and getView appends the post's object id.
     */
    private String feedFBPrefix;
    private String mFaceSessionToken;

    private Fragment fragment;
    private CallbackManager callbackManager;
    private FacebookCallback<Sharer.Result> shareCallback;

    /**
     * Player supplied by the caller; rows only reset it before handing playback to the fullscreen
     * screen.
     */
    private MediaPlayer mediaPlayer;
    /**
     * URL of the latest bound non-YouTube video; each such row overwrites it in getView, and
     * setSurfaceVideo reads it.
     */
    private String mVideoUrl = "";

    public FeedListAdapter(Activity activity, String FaceSessionToken, List<FeedItem> feedItems, String pageID, Fragment fragment, CallbackManager callbackManager, FacebookCallback<Sharer.Result> shareCallback, MediaPlayer mediaPlayer) {
        this.activity = activity;
        mFaceSessionToken = FaceSessionToken;
        this.feedItems = feedItems;
        this.fragment = fragment;
        this.callbackManager = callbackManager;
        this.shareCallback = shareCallback;
        this.mediaPlayer = mediaPlayer;
        this.feedFBPrefix = "https://www.facebook.com/" + pageID + "/posts/";
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int location) {
        return feedItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow list positions, so an item's id changes when items are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are inflated and looked up only when no recycled row is given; the holder is
        // stored as the view's tag so later reuse skips the findViewById calls.
        ViewHolderItem viewHolder;
        // convert view = design
        if (convertView == null) {
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.feed_item, null);

            viewHolder = new ViewHolderItem();
            viewHolder.tvLikes = (TextView) convertView.findViewById(R.id.tvLikes);
            viewHolder.tvComments = (TextView) convertView.findViewById(R.id.tvComments);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.timestamp = (TextView) convertView.findViewById(R.id.timestamp);
            viewHolder.tvMessage = (TextView) convertView.findViewById(R.id.tvMessage);
            viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            viewHolder.url = (TextView) convertView.findViewById(R.id.tvUrl);
            viewHolder.tvVideoUrl = (TextView) convertView.findViewById(R.id.tvVideoUrl);
            viewHolder.profilePic = (NetworkImageView) convertView.findViewById(R.id.profilePic);
            viewHolder.feedImageView = (FeedImageView) convertView.findViewById(R.id.feedImageView);
            viewHolder.ivVideoPlay = (ImageView) convertView.findViewById(R.id.ivVideoPlay);
            viewHolder.rlFeedItem = (RelativeLayout) convertView.findViewById(R.id.rlFeedItem);
            viewHolder.ivProgDivider = (ImageView) convertView.findViewById(R.id.ivProgDivider);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            viewHolder.commentButton = (Button) convertView.findViewById(R.id.commentButton);
            viewHolder.shareButton = (Button) convertView.findViewById(R.id.shareButton);
            viewHolder.videoTextureView = (TextureView) convertView.findViewById(R.id.videoTextureView);
            // Every row's TextureView reports to this one adapter, so surface callbacks cannot
            // tell which row they come from and rely on mVideoUrl instead.
            viewHolder.videoTextureView.setSurfaceTextureListener(this);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolderItem) convertView.getTag();
        }

        if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

        // getting cell data for this row
        final FeedItem item = feedItems.get(position);

        viewHolder.name.setText(item.getPageName());

        viewHolder.timestamp.setText(item.getCreated_time());


        // lastUrl stays empty when there is no message, which also keeps the Read more link hidden
        // below.
        String lastUrl = "";
        // Message text view
        if (!TextUtils.isEmpty(item.getMessage())) {
            lastUrl = CatchUrls(item.getMessage());
            // The extracted URL is removed from the displayed text, so it appears only as the Read
            // more link.
            viewHolder.tvMessage.setText(CatchHashtags(item.getMessage(), lastUrl));
            viewHolder.tvMessage.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvMessage.setVisibility(View.GONE);
        }
        // Description text view
        if (!TextUtils.isEmpty(item.getDescription())) {
            viewHolder.tvDescription.setText(item.getDescription());
            viewHolder.tvDescription.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tvDescription.setVisibility(View.GONE);
        }

        int likesCount = item.getLikesCount();

        int commentsCount = item.getCommentsCount();

        // Concatenating with an empty string passes a CharSequence, because setText with a bare
        // int would be taken as a string resource id.
        viewHolder.tvLikes.setText("" + likesCount);
        viewHolder.tvComments.setText("" + commentsCount + " Comments");


        // Url link
        viewHolder.url.setVisibility(View.GONE);
        // The link view is hidden first because the row may be recycled from one that showed a
        // link; it is shown again only when a URL was found in the message.
        if (!TextUtils.isEmpty(item.getMessage()) && !lastUrl.equals("")) {
            viewHolder.url.setText(Html.fromHtml("Read more >> " + "<a href=\"" + lastUrl + "\">" + lastUrl + "</a> "));
            viewHolder.url.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.url.setVisibility(View.VISIBLE);
        }

        // user profile pic
        viewHolder.profilePic.setImageUrl(item.getIcon(), imageLoader);

        // Feed image
        if (item.getPicture() != null) {

            viewHolder.feedImageView.setImageUrl(item.getPicture(), imageLoader);

            if (item.getVideo() == null && item.getLink() != null) {

            }

            viewHolder.feedImageView.setVisibility(View.VISIBLE);
            viewHolder.feedImageView
                    .setResponseObserver(new FeedImageView.ResponseObserver() {
                        @Override
                        public void onError() {
                        }

                        @Override
                        public void onSuccess() {
                        }
                    });
        } else {
            viewHolder.feedImageView.setVisibility(View.GONE);
        }

        // Only the last row shows the divider and spinner, as a loading indicator at the end of
        // the list; both branches set them because rows are recycled.
        if (position == feedItems.size()-1) {
            viewHolder.ivProgDivider.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivProgDivider.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        }

        // URLs containing "youtube" are handled like posts without video: the TextureView is
        // hidden and the play icon removed.
        if (item.getVideo() != null && !item.getVideo().contains("youtube")) {
            viewHolder.videoTextureView.setVisibility(View.VISIBLE);
            if (item.getPicture() != null) viewHolder.feedImageView.setVisibility(View.VISIBLE);
            viewHolder.ivVideoPlay.setVisibility(View.VISIBLE);

            mVideoUrl = item.getVideo();
            viewHolder.tvVideoUrl.setText(mVideoUrl);

            // A reused view whose surface already exists will not get onSurfaceTextureAvailable
            // again, so the surface is handled here directly.
            if (viewHolder.videoTextureView.isAvailable()) {
                setSurfaceVideo(viewHolder.videoTextureView.getSurfaceTexture());
            }

            viewHolder.videoTextureView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Resetting the shared player stops whatever it was playing before the
                    // fullscreen activity starts.
                    mediaPlayer.reset();
                    AppUtils.setMediaPlayerState(0);

                    Intent myIntent = new Intent(activity, FullscreenVideoActivity.class);
                    myIntent.putExtra("video_url", item.getVideo());
                    activity.startActivity(myIntent);
                }
            });
        } else {
            // INVISIBLE rather than GONE keeps the TextureView's space in the layout.
            viewHolder.videoTextureView.setVisibility(View.INVISIBLE);
            viewHolder.ivVideoPlay.setVisibility(View.GONE);
            viewHolder.tvVideoUrl.setText("");
        }

        // The object id is the part of the post id after the first underscore, so "123_456" gives
        // "456"; without an underscore indexOf gives -1 and the whole id is kept.
        int ind = item.getId().indexOf("_");
        String objID = item.getId().substring(ind + 1);
        String sl;
        // The post's own link is shared when present; otherwise the page post URL is used, e.g.
        // feedFBPrefix followed by "456".
        if (item.getLink() != null)
            sl = item.getLink();
        else
            sl = feedFBPrefix + objID;
        // Copied into a final local so the click listener below can capture it.
        final String shareLink = sl;

        viewHolder.shareButton.setVisibility(View.VISIBLE);
        viewHolder.shareButton .setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and bound to the caller's fragment,
                // CallbackManager and callback, so the share result reaches the caller; nothing is
                // shown if the device cannot show link shares.
                ShareDialog shareDialog = new ShareDialog(fragment);
                shareDialog.registerCallback(callbackManager, shareCallback);
                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    ShareLinkContent linkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(shareLink))
                            .build();
                    shareDialog.show(linkContent);
                }

            }
        });

        viewHolder.commentButton .setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSingleFeedItem(item);
            }
        });

        viewHolder.rlFeedItem .setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openSingleFeedItem(item);
            }
        });

        return convertView;
    }

    /**
     * Copies each FeedItem field plus the session token into a Bundle under fixed keys and starts
     * SingleFeedItemActivity with it as the "feed_item" extra; renaming a key changes what that
     * activity receives under it.
     */
    private void openSingleFeedItem(FeedItem item) {
        Intent myIntent = new Intent(activity, SingleFeedItemActivity.class);
        Bundle item_bundle = new Bundle();
        item_bundle.putString("PageName", item.getPageName());
        item_bundle.putString("Created_time", item.getCreated_time());
        item_bundle.putString("Message", item.getMessage());
        item_bundle.putInt("LikesCount", item.getLikesCount());
        item_bundle.putInt("CommentsCount", item.getCommentsCount());
        item_bundle.putString("Icon", item.getIcon());
        item_bundle.putString("Picture", item.getPicture());
        item_bundle.putString("Video", item.getVideo());
        item_bundle.putString("Link", item.getLink());
        item_bundle.putString("Id", item.getId());
        item_bundle.putString("FaceSessionToken", mFaceSessionToken);
        item_bundle.putString("Description", item.getDescription());

        myIntent.putExtra("feed_item", item_bundle);
        activity.startActivity(myIntent);
    }

    /**
     * Sends a like for the given object id with the stored session token through CallJson and
     * returns the response parsed as JSON.
     */
    JSONObject putFBLike(String ID) {
        CallJson cj = new CallJson();
        String resp = cj.CallPostFacebookLike(ID, mFaceSessionToken);
        JSONObject jsonResp = CallJson.getJSONObj(resp);
        return jsonResp;
    }

    /**
     * Works like putFBLike, but posts the given comment text instead of a like.
     */
    JSONObject putFBComment(String ID, String comment) {
        CallJson cj = new CallJson();
        String resp = cj.CallPostFacebookComment(ID, mFaceSessionToken, comment);
        JSONObject jsonResp = CallJson.getJSONObj(resp);
        return jsonResp;
    }

    /**
     * Returns the message with the given URL and both Read more markers removed, and with each "#"
     * word bold and black. A tag runs from "#" up to the first space, period, "!", "?", dash,
     * comma or next "#", not including it, or else to the end. For "Go #team, now" the span covers
     * "#team".
     */
    public static Spannable CatchHashtags(String msg, String lastUrl) {

        if (msg.contains(lastUrl))
            msg = msg.replace(lastUrl, "");

        if (msg.contains("Read more >>"))
            msg = msg.replace("Read more >>", "");

        if (msg.contains("Read more here >"))
            msg = msg.replace("Read more here >", "");

        Spannable spn = new SpannableString(msg);

        // From the second pass on, iTag is relative to the previous tail and prev holds the
        // absolute start of the previous tag, so their sum is the position in msg; with "#a #b",
        // the next "#" is found at 3 in the first tail, so the second pass starts at 0+3 = 3.
        int iTag = msg.indexOf("#");
        int prev = 0;
        while (iTag > -1) {
            iTag = iTag + prev;
            int min;
            String tail = msg.substring(iTag);

            int iSep[] = {-1, -1, -1, -1, -1, -1, -1};
            iSep[0] = tail.indexOf(" ");     // Space
            iSep[1] = tail.indexOf(".");     // Period
            iSep[2] = tail.indexOf("!");     // Exclamation point
            iSep[3] = tail.indexOf("?");     // Question mark
            iSep[4] = tail.indexOf("-");     // Dash
            iSep[5] = tail.indexOf("#", 1);  // Next #
            iSep[6] = tail.indexOf(",");     // Comma

            // With no separator the tag extends to the end of the message.
            min = tail.length();
            for (int i=0; i<=6; i++) {
                if (iSep[i] > -1 && iSep[i] < min)
                    min = iSep[i];
            }

            if (min < tail.length() + 1) {
                spn.setSpan(new StyleSpan(Typeface.BOLD), iTag, iTag + min, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spn.setSpan(new ForegroundColorSpan(Color.BLACK), iTag, iTag + min, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            prev = iTag;
            // Searching from index 1 skips the current "#" itself.
            iTag = tail.indexOf("#", 1);
        }

        return spn;
    }

    public static String CatchUrls(String msg) {

        String url = "";
        int iTag1 = msg.indexOf("http://");
        int iTag2 = msg.indexOf("https://");
        int iTag = (iTag1 > iTag2 ? iTag1 : iTag2);
        int prev = 0;
        while (iTag > -1) {
            iTag = iTag + prev;
            int min;
            String tail = msg.substring(iTag);

            int iSep[] = {-1};
            iSep[0] = tail.indexOf(" ");     // Space
            min = tail.length();
            for (int i=0; i<=0; i++) {
                if (iSep[i] > -1 && iSep[i] < min)
                    min = iSep[i];
            }

            if (min < tail.length() + 1) {
                url = msg.substring(iTag, iTag + min);
                break;
            }
        }
        return url;
    }

    /**
     * Caches a row's child views so a recycled row is filled without new findViewById lookups.
     */
    static class ViewHolderItem {
        TextView tvLikes;
        TextView tvComments;

        TextView name;
        TextView timestamp;
        TextView url;
        TextView tvMessage;
        TextView tvDescription;
        TextView tvVideoUrl;
        NetworkImageView profilePic;
        FeedImageView  feedImageView;
        TextureView videoTextureView;
        ImageView ivVideoPlay;
        RelativeLayout rlFeedItem;
        ImageView ivProgDivider;
        ProgressBar progressBar;

        Button commentButton;
        Button shareButton;

    }

    private void setSurfaceVideo(SurfaceTexture surface) {
        if (!mVideoUrl.equals("")) {
            new Surface(surface);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        setSurfaceVideo(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    /**
     * Returning true lets the TextureView release the SurfaceTexture itself once it is destroyed.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }
}
