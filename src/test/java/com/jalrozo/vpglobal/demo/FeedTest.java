/*
 * Robolectric tests of the news feed in MainActivity. Each test signs a user in with a team and a
 * Facebook source, starts the activity and waits for the list to fill from the services StandIns
 * answers. It then checks the row texts, the bold tags and the link, sharing, video playback and
 * what a tap opens. The helpers read rows through the adapter, not through the laid-out children.
 * Several tests set StandIns.failing to break one kind of request and then check the toast the app
 * shows.
 */
package com.jalrozo.vpglobal.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.TextureView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.FacebookActivity;
import com.jalrozo.vpglobal.demo.adapter.FeedListAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standins.StandIns;

public class FeedTest extends Host {

    /** the news feed MainActivity shows, once it holds the given number of posts */
    static ListView feed(MainActivity main, int posts) {
        // Polls until the list exists and holds exactly that count, so any other number of posts
        // ends in waitFor's timeout; the view is looked up again after the wait.
        waitFor(() -> main.findViewById(R.id.list) != null && ((ListView) main.findViewById(R.id.list)).getCount() == posts);
        return (ListView) main.findViewById(R.id.list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** whether an intent, or a bundle in it, carries the text */
    static boolean carries(Bundle bundle, String text) {
        // Recurses into nested bundles, since the share dialog's intent can keep its content
        // inside one; the first value equal to the text ends the search.
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // && binds tighter than ||, so recursion runs only for Bundle values, and a null value
            // simply fails equals.
            if (text.equals(value) || value instanceof Bundle && carries((Bundle) value, text)) return true;
        }
        return false;
    }

    /** the link the share dialog of a post offers */
    static boolean shares(MainActivity main, ListView feed, int position, String link) {
        // getNextStartedActivity removes the start it returns from the shadow's queue, so each
        // call to shares consumes the dialog that this click opened.
        row(feed, position).findViewById(R.id.shareButton).performClick();
        Intent dialog = shadowOf(main).getNextStartedActivity();
        // True only when Facebook's own activity was opened and its extras carry the link at some
        // depth.
        return dialog.getComponent().getClassName().equals(FacebookActivity.class.getName()) && carries(dialog.getExtras(), link);
    }

    @Test
    public void thePagesPostsWithTheNextPageOnScroll() {
        annWithArsenal(true);
        MainActivity main = startMain();
        ListView feed = feed(main, 5);
        View post = row(feed, 0);
        assertEquals("Arsenal", text(post, R.id.name));
        assertEquals("1520", text(post, R.id.tvLikes));
        assertEquals("2 Comments", text(post, R.id.tvComments));
        // the tags in bold, the link taken out of the message and shown below it
        Spanned message = (Spanned) ((TextView) post.findViewById(R.id.tvMessage)).getText();
        // The space left after the removed link stays at the end of the message.
        assertEquals("Big win! #COYG #Arsenal ", message.toString());
        assertEquals(Arrays.asList("#COYG", "#Arsenal"), bold(message));
        assertEquals("Read more >> https://example.org/report ", text(post, R.id.tvUrl));

        // the next page fails to come: said, and asked again at the next scroll to the end; the last page has no next
        StandIns.failing = "after=";
        // Selecting the last of five rows reaches the end of the list and asks for the next page;
        // with failing set to "after=" that request fails and the toast appears.
        feed.setSelection(4);
        waitFor(() -> "Something went wrong! Please try later...".equals(ShadowToast.getTextOfLatestToast()));
        // Leaving the end and selecting it again asks once more, now answered: the two added posts
        // make seven, and no further page is requested.
        StandIns.failing = null;
        feed.setSelection(3);
        feed.setSelection(4);
        feed(main, 7);
        assertEquals("Season tickets on sale", text(row(feed, 6), R.id.tvMessage));
    }

    @Test
    public void everyPostShowsWithoutThePagePictureOrAVideosSource() {
        // the group's newest post is a video Facebook gives no source for
        annSignedIn(119, 9, "30001");
        // Every picture request fails, yet all three posts still show; row 0 is the video with no
        // source, so its play icon stays gone.
        StandIns.failing = "/picture";
        ListView feed = feed(startMain(), 3);
        assertEquals("Goals from the away end", text(row(feed, 0), R.id.tvMessage));
        assertEquals(View.GONE, row(feed, 0).findViewById(R.id.ivVideoPlay).getVisibility());
        assertEquals("Who is going to the game?", text(row(feed, 2), R.id.tvMessage));
    }

    static List<String> bold(Spanned message) {
        List<String> bold = new ArrayList<>();
        // Collects the text under every StyleSpan, which is how the tests read which tags were
        // bolded.
        for (StyleSpan span : message.getSpans(0, message.length(), StyleSpan.class)) {
            bold.add(message.subSequence(message.getSpanStart(span), message.getSpanEnd(span)).toString());
        }
        return bold;
    }

    @Test
    public void tagsAndTheLinkOfAMessage() {
        // A message with no link yields an empty string, and with no tags CatchHashtags bolds
        // nothing.
        assertEquals("", FeedListAdapter.CatchUrls("Training today"));
        assertEquals(Arrays.asList(), bold(FeedListAdapter.CatchHashtags("Training today", "")));
        assertEquals(Arrays.asList("#AFC"), bold(FeedListAdapter.CatchHashtags("Up the #AFC", "")));
        // several tags, ended by any of the separators or the end of the message
        assertEquals(Arrays.asList("#one", "#two", "#three", "#four"),
                bold(FeedListAdapter.CatchHashtags("#one, #two! #three#four", "")));
        // With two links CatchUrls returns the last one; CatchHashtags cuts only that one out,
        // keeping the earlier link and the space before the removed one.
        String message = "Report http://example.org/a and photos https://example.org/b";
        String link = FeedListAdapter.CatchUrls(message);
        assertEquals("https://example.org/b", link);
        assertEquals("Report http://example.org/a and photos ", FeedListAdapter.CatchHashtags(message, link).toString());
    }

    @Test
    public void sharingOffersThePostsLinkOrElseItsAddressOnThePage() {
        annWithArsenal(true);
        MainActivity main = startMain();
        ListView feed = feed(main, 5);
        // Row 0 has no link of its own, so it shares the post's address built from the page id and
        // the post number; row 2 shares the link in its message.
        assertTrue(shares(main, feed, 0, "https://www.facebook.com/" + ARSENAL_PAGE + "/posts/1007"));
        assertTrue(shares(main, feed, 2, "https://example.org/team-news"));
    }

    @Test
    public void theVideoInTheMiddlePlaysMutedAndATapPlaysItFullScreen() {
        // The video URL follows the graph_api property, and registering it with ShadowMediaPlayer
        // gives the source a 60000 ms duration and 0 ms preparation delay so the player can
        // prepare it.
        String video = System.getProperty("vpglobal.graph_api") + "videos/goals.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(60000, 0));
        annWithArsenal(true);
        MainActivity main = startMain();
        ListView feed = feed(main, 5);
        View post = row(feed, 1);
        assertEquals(View.VISIBLE, post.findViewById(R.id.ivVideoPlay).getVisibility());

        // the video row just below the end of the post above, its centre near the screen's; drawn, as a device draws it
        feed.setSelection(1);
        // settle lets the list lay out the selected row, so child 0 is the video row whose
        // TextureView then receives a surface.
        settle();
        ((TextureView) feed.getChildAt(0).findViewById(R.id.videoTextureView)).setSurfaceTexture(new SurfaceTexture(0));
        feed.setSelectionFromTop(1, 2);
        NewsFeedFragment fragment = (NewsFeedFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        waitFor(() -> fragment.mMediaPlayer.isPlaying());
        assertEquals(video, fragment.mMediaPlayer.getDataSource());
        // A left volume of 0 shows the feed plays the video muted.
        assertEquals(0f, shadowOf(fragment.mMediaPlayer).getLeftVolume(), 0f);

        post.findViewById(R.id.videoTextureView).performClick();
        // follow asserts that the full-screen activity was started and starts it with the same
        // intent, so its VideoView receives the same URI.
        FullscreenVideoActivity fullScreen = follow(main, FullscreenVideoActivity.class);
        assertEquals(video, shadowOf(fullScreen.videoView).getVideoURIString());
    }

    @Test
    public void aTappedPostOpensWithItsComments() {
        annWithArsenal(true);
        MainActivity main = startMain();
        row(feed(main, 5), 0).findViewById(R.id.rlFeedItem).performClick();
        // The tapped post travels as a bundle under "feed_item"; its Id joins the page id and the
        // post number with an underscore.
        Bundle post = shadowOf(main).getNextStartedActivity().getBundleExtra("feed_item");
        assertEquals(ARSENAL_PAGE + "_1007", post.getString("Id"));
        // feed is called again because row builds a fresh view on each call; the comment button
        // also opens SingleFeedItemActivity.
        row(feed(main, 5), 2).findViewById(R.id.commentButton).performClick();
        assertEquals(SingleFeedItemActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutANetworkTheFeedAsksToCheckIt() {
        annWithArsenal(true);
        // With no active network the app's connectivity check fails at start, before any feed
        // request, and the toast asks the user to check it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startMain();
        assertEquals("Please check you network connection!", ShadowToast.getTextOfLatestToast());
    }
}
