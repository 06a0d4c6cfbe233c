/*
 * Shows one feed post as the header of a list whose rows are that post's comments. The constructor
 * rebuilds a FeedItem from the host activity's "feed_item" bundle extra, keeps the session token,
 * and inflates the header layout named by the styled attribute. ConstructHeader then fills the
 * header's views from the item and wires its buttons: opening the link or fullscreen video,
 * sharing through the share dialog, and posting a comment. Posting runs on a worker thread through
 * putFBComment and then asks the activity to reload its comments for objID. The post id, token and
 * share prefix are fields so these click handlers can reach them.
 */
package com.jalrozo.vpglobal.demo;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jalrozo.vpglobal.demo.adapter.FeedListAdapter;
import com.jalrozo.vpglobal.demo.app.AppController;
import com.jalrozo.vpglobal.demo.data.FeedItem;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class FooterAndHeaderFBCommentsListView extends ListView {

	private int headerId;
	private int footerId;
	/**
	 * Filled when the view is built; ConstructHeader fetches it again from the app singleton if it
	 * is still null.
	 */
	ImageLoader imageLoader = AppController.getInstance().getImageLoader();
	/**
	 * Session token from the bundle, passed to every post or like request.
	 */
	String FaceSessionToken;
	/**
	 * Share URL prefix; objID is appended to it when the item has no link of its own.
	 */
	String  feedFBPrefix;
	/**
	 * Part of the item id after its first underscore; used as the target of comments, the comment
	 * reload and the fallback share URL.
	 */
	String objID;
	
	public FooterAndHeaderFBCommentsListView(Context context) {
	      this( context, null);
	  }
	
	public FooterAndHeaderFBCommentsListView(Context context, AttributeSet attrs) {
	      this( context, attrs, 0 );
	  }
	 
	  /**
	   * The context is cast to SingleFeedItemActivity, so this view can only be inflated inside
	   * that activity, and that activity's intent must carry a "feed_item" bundle.
	   */
	  public FooterAndHeaderFBCommentsListView(Context context, AttributeSet attrs, int defStyle) {
	 
	      super(context, attrs, defStyle);
	      
	      TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs,R.styleable.FooterAndHeaderFBCommentsListView, defStyle, defStyle);
	      
	      SingleFeedItemActivity act = (SingleFeedItemActivity) context;
	      FeedItem item = new FeedItem();
	      
	      Bundle bundleFeedItem = act.getIntent().getBundleExtra("feed_item");
	      
	      item.setPageName(bundleFeedItem.getString("PageName"));
	      item.setCreated_time(bundleFeedItem.getString("Created_time"));
	      item.setMessage(bundleFeedItem.getString("Message"));
	      item.setLikesCount(bundleFeedItem.getInt("LikesCount"));
	      item.setCommentsCount(bundleFeedItem.getInt("CommentsCount"));
	      item.setIcon(bundleFeedItem.getString("Icon"));
	      item.setPicture(bundleFeedItem.getString("Picture"));
	      item.setVideo(bundleFeedItem.getString("Video"));
	      item.setLink(bundleFeedItem.getString("Link"));
	      item.setId(bundleFeedItem.getString("Id"));
	      item.setDescription(bundleFeedItem.getString("Description"));
	      FaceSessionToken = bundleFeedItem.getString("FaceSessionToken");
	      
	      feedFBPrefix    =   "https://www.facebook.com/" + MainActivity.FACEPAGEID + "/posts/";
	      
		  // For an id "123_456" the underscore is at index 3, so objID is "456"; with no
		  // underscore indexOf gives -1 and substring(0) keeps the whole id.
		  int ind =	item.getId().indexOf("_");
		  objID = item.getId().substring(ind+1);
	      
	      try{
	          // header layout attribute of the styleable
	          headerId = typedArray.getResourceId(R.styleable.FooterAndHeaderFBCommentsListView_header, -1);  
	          
	          if (headerId != -1) {
	        	  
	        	  LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	              
	        	  View header = inflater.inflate(headerId, null);
		          
	        	  // The header is added before ConstructHeader runs, so it is attached even if
	        	  // filling its views fails.
	        	  this.addHeaderView(header);
	              Context cont = header.getContext();
	              if (cont != null) {
	            	  ConstructHeader(item,act,header);
	            	  
	              }
	          }
	      }       
	      finally{
	          // Done in finally so the styled attribute array is recycled even if inflating or
	          // filling the header throws.
	          typedArray.recycle();
	      }
	 
	
	  }

	  /**
	   * Holds the header's child views so ConstructHeader and the comment click handler share one
	   * lookup; only one instance exists because the list has a single header.
	   */
	  static class ViewHolderItem {
			TextView tvLikes;
			TextView tvComments;
			TextView name;
			TextView timestamp;
			TextView tvMessage;
			TextView tvDescription;
			TextView url;
			NetworkImageView profilePic;
			FeedImageView feedImageView;
			ImageView ivVideoPlay;
			RelativeLayout rlFeedItem;
			Button commentButton;
			Button shareButton;
			EditText editText;
	  }
	  
	  ViewHolderItem viewHolder;
	  
	/**
	 * Every view id looked up here must exist in the header layout, since each result is used
	 * without a null check.
	 */
	void ConstructHeader(final FeedItem item,final SingleFeedItemActivity act , View header) {
		viewHolder = new ViewHolderItem();
		viewHolder.tvLikes = (TextView) header.findViewById(R.id.tvLikes);
		viewHolder.tvComments = (TextView) header.findViewById(R.id.tvComments);
		viewHolder.name = (TextView) header.findViewById(R.id.name);
		viewHolder.timestamp = (TextView) header.findViewById(R.id.timestamp);
		viewHolder.tvMessage = (TextView) header.findViewById(R.id.tvMessage);
		viewHolder.tvDescription = (TextView) header.findViewById(R.id.tvDescription);
		viewHolder.url = (TextView) header.findViewById(R.id.tvUrl);
		viewHolder.profilePic = (NetworkImageView) header.findViewById(R.id.profilePic);
		viewHolder.feedImageView = (FeedImageView) header.findViewById(R.id.feedImageView);
		viewHolder.ivVideoPlay = (ImageView)header.findViewById(R.id.ivVideoPlay); 
		viewHolder.rlFeedItem = (RelativeLayout)header.findViewById(R.id.rlFeedItem); 
		viewHolder.commentButton = (Button)header.findViewById(R.id.commentButton);
		viewHolder.shareButton = (Button)header.findViewById(R.id.shareButton);
		viewHolder.editText = (EditText)header.findViewById(R.id.editText);
		viewHolder.commentButton.setVisibility(View.INVISIBLE);
		
		if (imageLoader == null)
            imageLoader = AppController.getInstance().getImageLoader();

		viewHolder.name.setText(item.getPageName());
		viewHolder.timestamp.setText(item.getCreated_time());

        String lastUrl = "" ;
        
		if (!TextUtils.isEmpty(item.getMessage())) {
			// The URL found in the message is passed on so CatchHashtags can treat it apart from
			// the hashtags, and it is reused below for the "Read more" link.
			lastUrl  =   FeedListAdapter.CatchUrls(item.getMessage());
			viewHolder.tvMessage.setText(FeedListAdapter.CatchHashtags(item.getMessage(), lastUrl));
			viewHolder.tvMessage.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvMessage.setVisibility(View.GONE);
		}
		
		if (!TextUtils.isEmpty(item.getDescription())) {
			viewHolder.tvDescription.setText(item.getDescription());
			viewHolder.tvDescription.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvDescription.setVisibility(View.GONE);
		}
        
		int likesCount = item.getLikesCount();
		int commentsCount = item.getCommentsCount();
		
		viewHolder.tvLikes.setText("" + likesCount);
		viewHolder.tvComments.setText("" + commentsCount + " comments");
        
		viewHolder.url.setVisibility(View.GONE);
		// The link row appears only when the message is non-empty and a URL was found in it;
		// otherwise it stays hidden from the line above.
		if ((!TextUtils.isEmpty(item.getMessage())) && (!lastUrl.equals(""))) {
            viewHolder.url.setText(Html.fromHtml("Read more >> <a href=\"" + lastUrl
                    + "\">" + lastUrl + "</a> "));
            viewHolder.url.setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.url.setVisibility(View.VISIBLE);
        }
		
		// user profile pic
		viewHolder.profilePic.setImageUrl(item.getIcon(), imageLoader);

		// Feed image
		if (item.getPicture() != null) {
			viewHolder.feedImageView.setImageUrl(item.getPicture(), imageLoader);
			
			// A tap on the picture opens the link in a browser only for posts that have a link and
			// no video.
			if (item.getVideo() == null && item.getLink()!=null) {
				viewHolder.feedImageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setData(Uri.parse(item.getLink()));
						act.startActivity(intent);
					}
				});
			}
			viewHolder.feedImageView.setVisibility(View.VISIBLE);
			viewHolder.feedImageView.setResponseObserver(new FeedImageView.ResponseObserver() {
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
		
		// Videos whose URL contains "youtube" get no play icon or fullscreen handler. For other
		// videos both the icon and the picture open FullscreenVideoActivity with the URL under
		// "video_url".
		if (item.getVideo() != null && !item.getVideo().contains("youtube")) {
			
			viewHolder.ivVideoPlay.setVisibility(View.VISIBLE);
			viewHolder.ivVideoPlay.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent myIntent = new Intent(act, FullscreenVideoActivity.class);
                    myIntent.putExtra("video_url", item.getVideo());
                    act.startActivity(myIntent);
				}
			});
			
			viewHolder.feedImageView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Intent myIntent = new Intent(act, FullscreenVideoActivity.class);
                    myIntent.putExtra("video_url", item.getVideo());
                    act.startActivity(myIntent);
				}
			});

			
		} else viewHolder.ivVideoPlay.setVisibility(View.GONE);
		
		// The share button is shown in both cases. Posts with a link share that link; the others
		// share feedFBPrefix + objID.
		if (item.getLink()!=null) {
			viewHolder.shareButton.setVisibility(View.VISIBLE);
			viewHolder.shareButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
			    	ShareDialog shareDialog = new ShareDialog(act);
				    // Results of the dialog go to the activity's callbackManager and
				    // shareCallback, so the activity must have set them up before the first tap.
				    shareDialog.registerCallback(act.callbackManager, act.shareCallback);
				    if (ShareDialog.canShow(ShareLinkContent.class)) {
				    	ShareLinkContent content = new ShareLinkContent.Builder()
				        		.setContentUrl(Uri.parse(item.getLink()))
				        		.build();
				    	shareDialog.show(content);
				    }
				}
			});
		} else {
			viewHolder.shareButton.setVisibility(View.VISIBLE);
			viewHolder.shareButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
			    	ShareDialog shareDialog = new ShareDialog(act);
				    shareDialog.registerCallback(act.callbackManager, act.shareCallback);
				    if (ShareDialog.canShow(ShareLinkContent.class)) {
				    	ShareLinkContent content = new ShareLinkContent.Builder()
				        		.setContentUrl(Uri.parse(feedFBPrefix + objID))
				        		.build();
				    	shareDialog.show(content);
				    }
				}
			});
		}
		
		viewHolder.commentButton.setOnClickListener(new OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				// The text is read and the box cleared on the UI thread, before the network call
				// starts.
				final String messageText  = viewHolder.editText.getText().toString();
				viewHolder.editText.setText("");
				
				// The post and the reload run off the UI thread because CallJson does a blocking
				// network request.
				new Thread(new Runnable() {
			           public void run() {
			        	    JSONObject resp = putFBComment(objID,messageText);
			       		  	parseJsonFBcomment(resp);   
			       		  act.ForceGettingCommentsAndReloadList(objID);
			           }
			     }).start();
				
			}
		});
	}

	
	/**
	 * Sends the comment with the stored token and turns the raw reply into a JSONObject through
	 * CallJson.getJSONObj.
	 */
	JSONObject putFBComment(String ID,String comment) {
		  CallJson cj = new CallJson();
		  String resp = cj.CallPostFacebookComment(ID,FaceSessionToken,comment);
		  JSONObject jsonResp = CallJson.getJSONObj(resp);
		  return jsonResp;
	  }
	
	/**
	 * Same pattern as putFBComment, for a like on the given id.
	 */
	JSONObject putFBLike(String ID) {
		  CallJson cj = new CallJson();
		  String resp = cj.CallPostFacebookLike(ID,FaceSessionToken);
		  JSONObject jsonResp = CallJson.getJSONObj(resp);
		  return jsonResp;
	  }
		
	/**
	 * A JSONException here is printed and swallowed, so the calling thread still goes on to reload
	 * the comments.
	 */
	private void parseJsonFBcomment(JSONObject response) {
	    try {
	    	 response.getJSONObject("");
			}catch (JSONException e) {
				e.printStackTrace();
		}
	}
	
}
