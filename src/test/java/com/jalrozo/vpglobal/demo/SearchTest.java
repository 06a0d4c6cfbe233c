/*
 * Drives SearchFBsourceActivity, where the fan looks up a Facebook page or group to feed the app.
 * openSearch follows MainActivity to the search screen and focuses the autocomplete box. type
 * appends one letter at a time so each keystroke is its own text change. offered waits for the
 * adapter and the popup and reads the rows. pickFirst finds the drop-down's ListView among the
 * window manager's views and clicks its first row. The tests compare the rows with GraphApi's
 * search answers and check that the picked source is saved and loads the feed, and that short
 * input searches nothing and clears the saved source.
 */
package com.jalrozo.vpglobal.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jalrozo.vpglobal.demo.autocompletecustom.CustomAutoCompleteView;
import com.jalrozo.vpglobal.demo.data.FBsourceObject;
import com.jalrozo.vpglobal.demo.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchTest extends Host {

    /** Ann has a team but no Facebook source: MainActivity opens the search */
    SearchFBsourceActivity openSearch(MainActivity main) {
        SearchFBsourceActivity search = follow(main, SearchFBsourceActivity.class);
        // The token is the same "ann-token" that SignInTest builds its AccessToken with.
        assertEquals("ann-token", search.FaceSessionToken);
        // Focus is given first so the drop-down that offered waits on can show.
        search.etFBSources.requestFocus();
        return search;
    }

    static void type(CustomAutoCompleteView view, String text) {
        // "ars" arrives as three changes, "a", "ar" and "ars", each one reaching the view's text
        // listeners.
        for (char c : text.toCharArray()) view.append(String.valueOf(c));
    }

    /** the rows the search list offers, once it offers the given number */
    static List<List<String>> offered(SearchFBsourceActivity search, int count) {
        // Both conditions are needed: the count alone could match before the popup is open.
        waitFor(() -> search.myAdapter.getCount() == count && search.etFBSources.isPopupShowing());
        List<List<String>> rows = new ArrayList<>();
        // getView is called with no recycled view and no parent, so each row is built fresh.
        for (int i = 0; i < count; i++) rows.add(texts(search.myAdapter.getView(i, null, null)));
        return rows;
    }

    /**
     * A depth-first walk of a view tree that returns the first ListView found, or null; a view
     * that is not a ViewGroup fails the loop condition and ends the walk.
     */
    static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = list(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }

    /** the fan taps the first row of the list that drops down */
    static void pickFirst(SearchFBsourceActivity search) {
        // A one-element array, because the lambda cannot assign a local variable but can fill an
        // array slot.
        ListView[] dropDown = new ListView[1];
        waitFor(() -> {
            // The drop-down lives in a window of its own, so each window other than the activity's
            // decor view is searched; the result of the last such window is kept.
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(search.getWindowManager())).getViews()) {
                if (window != search.getWindow().getDecorView()) dropDown[0] = list(window);
            }
            // Requiring a laid-out child ensures getChildAt(0) below returns a row.
            return dropDown[0] != null && dropDown[0].getChildCount() > 0;
        });
        // Position 0 and id 0 fire the list's item click listener as a tap on the first row would.
        dropDown[0].performItemClick(dropDown[0].getChildAt(0), 0, 0);
    }

    @Test
    public void aPageFoundByNameBecomesTheSourceOfTheFeed() {
        annSignedIn(119, 9, null);
        MainActivity main = startMain();
        SearchFBsourceActivity search = openSearch(main);
        type(search.etFBSources, "ars");
        // GraphApi.search keeps pages whose lower-cased name contains "ars"; the second text is
        // their fan_count.
        assertEquals(Arrays.asList(Arrays.asList("Arsenal", "37250000"), Arrays.asList("Arsenal Women", "410000")), offered(search, 2));

        pickFirst(search);
        assertTrue(search.isFinishing());
        assertEquals(ARSENAL_PAGE, SharedPrefUtils.loadFBSourceID(prefs));
        assertEquals("Arsenal", SharedPrefUtils.loadSearchedFBSourceName(prefs));
        assertEquals("page", SharedPrefUtils.loadFBSourceType(prefs));

        // Five posts is one page at GraphApi's default PAGE_SIZE when no limit is sent.
        waitFor(() -> main.findViewById(R.id.list) != null && ((ListView) main.findViewById(R.id.list)).getCount() == 5);
        List<String> post = texts(row((ListView) main.findViewById(R.id.list), 2));
        assertEquals("Arsenal", post.get(0));
        assertTrue(post.contains("Team news for Chelsea"));
    }

    @Test
    public void groupsAreSearchedWithTheToggleOnAndOnlyOpenOnesOffered() {
        annSignedIn(119, 9, null);
        SearchFBsourceActivity search = openSearch(startMain());
        // With the toggle on, GraphApi searches its groups list and answers privacy instead of
        // fan_count.
        search.switch_button.setChecked(true);
        assertEquals(View.VISIBLE, search.findViewById(R.id.tvNote).getVisibility());
        type(search.etFBSources, "ars");
        // Arsenal Insiders is a CLOSED group
        assertEquals(Arrays.asList(Arrays.asList("Arsenal Supporters Club")), offered(search, 1));
        pickFirst(search);
        assertEquals("30001", SharedPrefUtils.loadFBSourceID(prefs));
        assertEquals("group", SharedPrefUtils.loadFBSourceType(prefs));
    }

    @Test
    public void aNameWithAnAmpersandIsSearchedWhole() {
        annSignedIn(119, 9, null);
        SearchFBsourceActivity search = openSearch(startMain());
        // setText puts in all but the last letter, so the single typed "s" makes one change with
        // the whole name; the ampersand must reach GraphApi inside q rather than split the query.
        search.etFBSources.setText("Chelsea & Friend");
        type(search.etFBSources, "s");
        // not Chelsea FC, which "Chelsea " alone would find
        assertEquals(Arrays.asList(Arrays.asList("Chelsea & Friends", "5300")), offered(search, 1));
    }

    @Test
    public void fewerThanThreeLettersSearchNothingAndClearTheSource() {
        annWithArsenal(true);
        // An empty source id makes MainActivity open the search. It is set to ARSENAL_PAGE only
        // afterwards, so that clearing it can be seen.
        SharedPrefUtils.saveFBSourceID("", prefs);
        SearchFBsourceActivity search = openSearch(startMain());
        SharedPrefUtils.saveFBSourceID(ARSENAL_PAGE, prefs);
        // The adapter is kept so the identity check can show that two letters install no new
        // adapter.
        ArrayAdapter<FBsourceObject> before = search.myAdapter;
        search.etFBSources.setText("");
        type(search.etFBSources, "ar");
        settle();
        assertSame(before, search.myAdapter);
        assertEquals("", SharedPrefUtils.loadFBSourceID(prefs));
        assertEquals("", SharedPrefUtils.loadSearchedFBSourceName(prefs));
    }
}
