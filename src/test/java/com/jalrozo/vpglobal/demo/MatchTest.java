/*
 * Robolectric tests of MatchActivity, opened by tapping a result. Its four tabs list the home and
 * away lineups, an event summary and player ratings, and the rating tab takes star votes that a
 * send menu item posts. The helpers select a tab, wait for its page fragment to lay out rows, and
 * tap stars with real touch events. One test breaks the match request, and another opens a match
 * closed to votes.
 */
package com.jalrozo.vpglobal.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fuzzproductions.ratingbar.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standins.StandIns;

public class MatchTest extends Host {

    /** the match screen of a result the fan taps in Arsenal's results */
    MatchActivity openResult(int position) {
        // openFixtures signs the user in and opens Fixtures from the drawer; tapping the result at
        // position then starts MatchActivity.
        MainActivity main = openFixtures();
        row(FixturesAndTableTest.matches(main, true, 2), position).performClick();
        MatchActivity match = follow(main, MatchActivity.class);
        // Waiting for the pager adapter makes sure the tab pages exist before tab looks them up.
        waitFor(() -> ((ViewPager) match.findViewById(R.id.viewpager)).getAdapter() != null);
        return match;
    }

    /** the list of a tab, once the fan has selected the tab */
    static ListView tab(MatchActivity match, int position) {
        ((TabLayout) match.findViewById(R.id.tabs)).getTabAt(position).select();
        waitFor(() -> {
            // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so the
            // page is found by its position.
            Fragment page = match.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
            // getChildCount counts only laid-out rows, so unlike getCount this also waits for the
            // page's layout.
            return page != null && page.getView() != null && page.getView().isShown()
                    && ((ListView) page.getView().findViewById(R.id.list)).getChildCount() > 0;
        });
        return (ListView) match.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position)
                .getView().findViewById(R.id.list);
    }

    static List<List<String>> rows(ListView list) {
        List<List<String>> rows = new ArrayList<>();
        // Reads every row through the adapter, including rows that are not laid out.
        for (int i = 0; i < list.getCount(); i++) rows.add(texts(row(list, i)));
        return rows;
    }

    /** the fan taps a star of a row's star bar */
    static void tapStar(ListView list, int position, int star) {
        // getChildAt indexes on-screen children, so position must be a row that is currently laid
        // out.
        RatingBar bar = (RatingBar) list.getChildAt(position).findViewById(R.id.rating_bar);
        int width = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        // Aims just inside the star's right edge: with 500 px of width and 10 stars, star 9 gives
        // 500 × 8.8 / 10 = 440 px past the padding, inside the 400–450 span of the ninth star.
        float x = bar.getPaddingLeft() + width * (star - 0.2f) / bar.getNumStars();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap the bar reacts to.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    @Test
    public void arsenalChelseaShowsLineupsEventsAndTakesTheFansVotes() {
        MatchActivity match = openResult(0);
        List<String> tabs = new ArrayList<>();
        TabLayout tabLayout = (TabLayout) match.findViewById(R.id.tabs);
        // Tab titles are read from each tab's custom view.
        for (int i = 0; i < 4; i++) tabs.addAll(texts(tabLayout.getTabAt(i).getCustomView()));
        assertEquals(Arrays.asList("Home", "Away", "Summary", "Rating"), tabs);

        ListView home = tab(match, 0);
        // The header lies outside the list, within the list's parent; the parent of the home
        // team's name holds the whole header.
        View header = (View) ((View) home.getParent()).findViewById(R.id.tvHomeTeamName).getParent();
        assertEquals(Arrays.asList("Arsenal", "3", "Premier League", "16/9/2017", "1", "Chelsea"), texts(header));
        assertEquals(Arrays.asList(
                Arrays.asList("Oliver Stone"), Arrays.asList("Hector Bellamy"), Arrays.asList("Aaron Reeves", "63'"),
                Arrays.asList("Alex Lacombe", "12'"), Arrays.asList("Danny Welling", "63'", "for A.Reeves", "78'")), rows(home));
        assertEquals(Arrays.asList(
                Arrays.asList("Thibo Courtel"), Arrays.asList("Gary Cale", "'30"), Arrays.asList("Cesar Azpil", "'41"),
                Arrays.asList("Alvaro Morano", "'55")), rows(tab(match, 1)));
        assertEquals(Arrays.asList(
                Arrays.asList("12'", "A.Lacombe", "1-0"), Arrays.asList("30'", "G.Cale"), Arrays.asList("2-0", "41'", "C.Azpil"),
                Arrays.asList("2-1", "55'", "A.Morano"), Arrays.asList("63'", "A.Reeves", "D.Welling"),
                Arrays.asList("78'", "D.Welling", "3-1")), rows(tab(match, 2)));

        ListView rating = tab(match, 3);
        assertEquals(Arrays.asList(
                Arrays.asList("Oliver Stone", "6.0"), Arrays.asList("Hector Bellamy", "6.0"), Arrays.asList("Aaron Reeves", "6.0"),
                Arrays.asList("Alex Lacombe", "8.0"), Arrays.asList("Danny Welling", "6.0")), rows(rating));
        // This match is open to votes, so the send item shows.
        assertTrue(MatchActivity.mSendMenuItem.isVisible());

        // Star 9 on row 3 and star 3 on row 2 set their shown ratings to 9.0 and 3.0 before
        // anything is sent.
        tapStar(rating, 3, 9);
        tapStar(rating, 2, 3);
        assertEquals(Arrays.asList("Aaron Reeves", "3.0"), texts(rating.getChildAt(2)));
        assertEquals(Arrays.asList("Alex Lacombe", "9.0"), texts(rating.getChildAt(3)));

        // Sending posts the votes, and the reply replaces the shown ratings with averages: an
        // earlier 8 and the new 9 give 8.5, while a first vote of 3 stays 3.0.
        match.onOptionsItemSelected(MatchActivity.mSendMenuItem);
        // the service's new averages: Lacombe had one 8, Reeves none
        waitFor(() -> texts(rating.getChildAt(3)).contains("8.5"));
        assertEquals(Arrays.asList("Aaron Reeves", "3.0"), texts(rating.getChildAt(2)));
        assertEquals(Arrays.asList("Oliver Stone", "6.0"), texts(rating.getChildAt(0)));
        // The send item hides once the votes are sent.
        assertFalse(MatchActivity.mSendMenuItem.isVisible());
    }

    @Test
    public void aMatchWhoseProtocolDoesNotComeSaysSo() {
        MainActivity main = openFixtures();
        row(FixturesAndTableTest.matches(main, true, 2), 0).performClick();
        // Failing is set after the tap but before MatchActivity starts, so it is the match request
        // from MatchActivity that fails.
        StandIns.failing = "getlastmatchbymatchid";
        MatchActivity match = follow(main, MatchActivity.class);
        waitFor(() -> "Something went wrong! Please try later...".equals(ShadowToast.getTextOfLatestToast()));
        // After the failure is reported, the gear progress bar is no longer indeterminate.
        assertFalse(((ProgressBar) match.findViewById(R.id.pbGear)).isIndeterminate());
    }

    @Test
    public void aMatchClosedToVotesShowsRatingsOnly() {
        MatchActivity match = openResult(1);
        ListView rating = tab(match, 3);
        // With votes closed, the send item hides and the bars are indicator-only, so a tap leaves
        // the rating at 6.0.
        assertFalse(MatchActivity.mSendMenuItem.isVisible());
        tapStar(rating, 0, 9);
        assertTrue(((RatingBar) rating.getChildAt(0).findViewById(R.id.rating_bar)).isIndicator());
        assertEquals(Arrays.asList("Oliver Stone", "6.0"), texts(rating.getChildAt(0)));
    }
}
