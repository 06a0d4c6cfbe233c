/*
 * Exercises SingleFeedItemActivity, the screen of one feed post. tapPost prepares Ann with Arsenal
 * through annWithArsenal, opens MainActivity, clicks a row of the feed and returns the recorded
 * intent, which each test then starts itself. comments reads the adapter rows once their count
 * matches, and send types into the message box and clicks send. The tests check the post text and
 * its comments, the error toast for a refused comment, and the close counter in shared preferences
 * that governs the interstitial.
 */
package com.jalrozo.vpglobal.demo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrozo.vpglobal.demo.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PostTest extends Host {

    /** the intent of the post the fan taps in the Arsenal feed */
    Intent tapPost(int position) {
        annWithArsenal(true);
        MainActivity main = startMain();
        // The click goes on the rlFeedItem view inside the row, not on the list item itself.
        row(FeedTest.feed(main, 5), position).findViewById(R.id.rlFeedItem).performClick();
        // Robolectric does not launch the started activity; it hands back the intent instead.
        return shadowOf(main).getNextStartedActivity();
    }

    /** author, message and likes of the comments under the post, once there are the given number */
    static List<List<String>> comments(SingleFeedItemActivity post, int count) {
        ListView list = (ListView) post.findViewById(R.id.list);
        // Waiting for an exact count means a call with 3 after sending also waits for the new
        // comment to come back.
        waitFor(() -> post.listAdapter.getCount() == count);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            List<String> row = texts(post.listAdapter.getView(i, null, list));
            // Text 1 of a row is left out; 0, 2 and 3 are author, message and likes.
            rows.add(Arrays.asList(row.get(0), row.get(2), row.get(3)));
        }
        return rows;
    }

    static void send(SingleFeedItemActivity post, String comment) {
        ((EditText) post.findViewById(R.id.etUserMessageText)).setText(comment);
        post.findViewById(R.id.btSendMessage).performClick();
    }

    @Test
    public void thePostAboveItsCommentsNewestFirstAndANewCommentAsTyped() {
        SingleFeedItemActivity post = start(SingleFeedItemActivity.class, tapPost(0));
        assertEquals("Big win! #COYG #Arsenal ", ((TextView) post.findViewById(R.id.tvMessage)).getText().toString());
        // Cleo comes before Bob because GraphApi.comments lists a post's stored comments from last
        // to first.
        assertEquals(Arrays.asList(
                Arrays.asList("Cleo Park", "Lacombe was brilliant", "1 likes"),
                Arrays.asList("Bob Kane", "What a game!", "4 likes")), comments(post, 2));

        send(post, "Great match today");
        // GraphApi.comment appends the new comment at the end of the list, so it is listed first,
        // and it stores no like_count, which optInt reads as 0.
        assertEquals(Arrays.asList("Ann Lee", "Great match today", "0 likes"), comments(post, 3).get(0));
    }

    @Test
    public void aRefusedCommentShowsTheError() {
        // In GraphApi only an item with can_comment false answers a POST to comments with a 403
        // and the "(#200) Permissions error" message; the third post is expected to be such an
        // item.
        SingleFeedItemActivity post = start(SingleFeedItemActivity.class, tapPost(2));
        send(post, "Who starts?");
        // The condition holds as soon as any toast has been shown.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error: requires extended permission", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everySixthCloseShowsTheInterstitial() {
        Intent post = tapPost(0);
        // Counts after each close run 1, 2, 3, 4, 5, then close 6 gives 6 - 5 = 1 and close 7
        // gives 2.
        for (int close = 1; close <= 7; close++) {
            close(start(SingleFeedItemActivity.class, post));
            // after five counted closes the sixth shows the ad and starts counting again
            assertEquals(close <= 5 ? close : close - 5, SharedPrefUtils.loadCommentInterAdCount(prefs));
        }
    }
}
