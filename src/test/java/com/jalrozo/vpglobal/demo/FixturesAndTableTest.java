/*
 * Robolectric tests of the Fixtures and Results tabs and of the league table, both opened from
 * MainActivity's drawer. Each test waits for a list to fill from the services, then compares row
 * texts, score icons, tab and row colours, and what a tap starts. One test sets StandIns.failing
 * to break the match-list request, then retries through the season spinner.
 */
package com.jalrozo.vpglobal.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import standins.StandIns;

public class FixturesAndTableTest extends Host {

    /** the list of the Results (or Fixtures) tab, once it shows the given number of matches */
    static ListView matches(MainActivity main, boolean results, int count) {
        // The one-element array lets the lambda pass the found list out, because a local captured
        // by a lambda must be effectively final.
        ListView[] list = new ListView[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Both tabs are MatchListFragments told apart by their is_results argument; a
                // fragment whose view is not yet created is skipped.
                if (f instanceof MatchListFragment && f.getView() != null && f.getArguments().getBoolean("is_results") == results) {
                    list[0] = (ListView) f.getView().findViewById(R.id.list);
                }
            }
            // The list must be shown and hold exactly count rows, not merely exist.
            return list[0] != null && list[0].getCount() == count && list[0].isShown();
        });
        return list[0];
    }

    static int colour(ListView list, int position) {
        // Compares score icons by the drawable resource they were created from, not by the pixels.
        return resource(((ImageView) row(list, position).findViewById(R.id.ivColoredResult)).getDrawable());
    }

    @Test
    public void resultsAndFixturesOfTheSeason() {
        MainActivity main = openFixtures();

        ListView results = matches(main, true, 2);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        // Only the first tab is selected, so its text takes the selected header colour and the
        // second tab's text takes the deselected font colour.
        assertEquals(main.getResources().getColor(R.color.colorTabHeaderSelected), tabColour(tabs, 0));
        assertEquals(main.getResources().getColor(R.color.colorTabFontDeselected), tabColour(tabs, 1));
        assertEquals(Arrays.asList("16/9", "Arsenal", "3-1", "Chelsea"), texts(row(results, 0)));
        assertEquals(Arrays.asList("12/8", "Liverpool", "1-1", "Arsenal"), texts(row(results, 1)));
        // Row 0 is a 3-1 win for the chosen team and gets green, row 1 is a 1-1 draw and gets
        // yellow; a loss gets red in the next test.
        assertEquals(R.drawable.match_list_score_green_bgr, colour(results, 0));
        assertEquals(R.drawable.match_list_score_yellow_bgr, colour(results, 1));
        assertEquals(R.drawable.competition_logo_9, resource(((ImageView) row(results, 0).findViewById(R.id.ivCompetitionIcon)).getDrawable()));

        ListView fixtures = matches(main, false, 2);
        assertEquals(Arrays.asList("16/12", "Arsenal", "-", "Tottenham Hotspur"), texts(row(fixtures, 0)));
        assertEquals(Arrays.asList("23/12", "Manchester United", "-", "Arsenal"), texts(row(fixtures, 1)));
        assertFalse(season(fixtures).isEnabled());

        // Earlier starts are cleared so that the null check after the fixture tap sees only what
        // that tap started.
        shadowOf(main).clearNextStartedActivities();
        row(fixtures, 0).performClick();
        // An unplayed fixture opens nothing, while a result opens MatchActivity with the match id
        // and the full date, 16/9/2017, where the row shows 16/9.
        assertNull(shadowOf(main).getNextStartedActivity());
        row(results, 0).performClick();
        Intent match = shadowOf(main).getNextStartedActivity();
        assertEquals(MatchActivity.class.getName(), match.getComponent().getClassName());
        assertEquals(5202, match.getIntExtra("ID", 0));
        assertEquals("16/9/2017", match.getStringExtra("date"));
    }

    @Test
    public void anotherSeasonLoadsThatSeason() {
        MainActivity main = openFixtures();
        ListView results = matches(main, true, 2);
        // Waiting for the fixtures list too lets both tabs finish their first load before the
        // request is made to fail.
        matches(main, false, 2);
        // the service doesn't answer: said, and the season picker is there to try again
        Spinner picker = season(results);
        StandIns.failing = "GetTeammatches";
        // Picking season 1 asks for its matches, and that request fails; the toast plus a picker
        // that is still shown mean a failed load leaves the screen usable.
        picker.setSelection(1);
        waitFor(() -> "Something went wrong! Please try later...".equals(ShadowToast.getTextOfLatestToast()) && picker.isShown());
        StandIns.failing = null;
        // Spinner fires no selection callback when the chosen item is already selected, so going
        // back to 0 and then to 1 makes a real change that triggers the load again.
        picker.setSelection(0);
        settle();
        picker.setSelection(1);

        // The count alone can't tell when the new season has arrived, since the old season also
        // had two rows, so the wait checks row 0's text.
        waitFor(() -> texts(row(matches(main, true, 2), 0)).contains("Tottenham Hotspur"));
        results = matches(main, true, 2);
        assertEquals(Arrays.asList("14/5", "Tottenham Hotspur", "1-0", "Arsenal"), texts(row(results, 0)));
        assertEquals(R.drawable.match_list_score_red_bgr, colour(results, 0));
        assertEquals(Arrays.asList("2/4", "Arsenal", "2-0", "Manchester City"), texts(row(results, 1)));
    }

    @Test
    public void tableOrdersLevelTeamsByGoalDifferenceThenGoals() {
        annWithArsenal(true);
        MainActivity main = startMain();
        drawer(main, R.id.nav_league_table);
        waitFor(() -> main.findViewById(R.id.list) != null && ((ListView) main.findViewById(R.id.list)).getCount() == 6);
        ListView table = (ListView) main.findViewById(R.id.list);

        // position, team, MP, W, D, L, difference, points
        assertEquals(Arrays.asList("1", "Arsenal", "2", "1", "1", "0", "+2", "4"), texts(row(table, 0)));
        // The first two teams both have 4 points and +2 beats +1; rows 2 and 3 tie on 2 points and
        // a difference of 0, so goals scored order them.
        assertEquals(Arrays.asList("2", "Chelsea", "3", "1", "1", "1", "+1", "4"), texts(row(table, 1)));
        assertEquals(Arrays.asList("3", "Manchester City", "2", "0", "2", "0", "0", "2"), texts(row(table, 2)));
        assertEquals(Arrays.asList("4", "Liverpool", "2", "0", "2", "0", "0", "2"), texts(row(table, 3)));
        assertEquals(Arrays.asList("5", "Tottenham Hotspur", "1", "0", "1", "0", "0", "1"), texts(row(table, 4)));
        assertEquals(Arrays.asList("6", "Manchester United", "2", "0", "1", "1", "-3", "1"), texts(row(table, 5)));

        // Row backgrounds go main colour, dark, then white; only these first three are compared.
        assertEquals(main.getResources().getColor(R.color.colorLTitemMainBgr), background(table, 0));
        assertEquals(main.getResources().getColor(R.color.colorLTitemDarkBgr), background(table, 1));
        assertEquals(main.getResources().getColor(R.color.white), background(table, 2));
    }

    static int tabColour(TabLayout tabs, int position) {
        // Each tab carries a custom view, and its name TextView holds the colour being checked.
        return ((TextView) tabs.getTabAt(position).getCustomView().findViewById(R.id.tvTabName)).getCurrentTextColor();
    }

    /** the season spinner above a match list */
    static Spinner season(ListView matches) {
        // The spinner is found two parents above the list, so a change to that layout nesting
        // breaks this lookup.
        return (Spinner) ((View) matches.getParent().getParent()).findViewById(R.id.spSeason);
    }

    static int background(ListView table, int position) {
        // The cast assumes the row background is a plain ColorDrawable.
        return ((ColorDrawable) row(table, position).findViewById(R.id.rlLeagueTableItem).getBackground()).getColor();
    }
}
