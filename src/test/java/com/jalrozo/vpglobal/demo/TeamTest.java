/*
 * Checks TeamSelectActivity, which MainActivity leads to when no team is saved. pick expands one
 * league group of the ExpandableListView, finds the child whose map holds the wanted teamName, and
 * clicks it at its flat position. squadRow waits for MainActivity's squad list and returns one
 * player's row. The tests check the saved team and competition, the reset last-match id, the squad
 * statistics and the toolbar logo.
 */
package com.jalrozo.vpglobal.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.Toolbar;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.jalrozo.vpglobal.demo.utils.SharedPrefUtils;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class TeamTest extends Host {

    /** the fan opens a league of the team picker and taps a team */
    static TeamSelectActivity pick(MainActivity main, int league, String team) {
        TeamSelectActivity picker = follow(main, TeamSelectActivity.class);
        ExpandableListView leagues = (ExpandableListView) picker.findViewById(R.id.elvLeagues);
        // The group must be expanded, because getFlatListPosition has no flat position for the
        // child of a collapsed group.
        leagues.expandGroup(league);
        ExpandableListAdapter adapter = leagues.getExpandableListAdapter();
        for (int child = 0; child < adapter.getChildrenCount(league); child++) {
            // Each child is a Map, and teamName is matched exactly with equals; a team not found
            // ends in an AssertionError naming it.
            if (((Map<?, ?>) adapter.getChild(league, child)).get("teamName").equals(team)) {
                // The group and child are packed into one position and turned into the list's flat
                // index, which performItemClick expects.
                int flat = leagues.getFlatListPosition(ExpandableListView.getPackedPositionForChild(league, child));
                leagues.performItemClick(adapter.getChildView(league, child, false, null, leagues), flat, child);
                return picker;
            }
        }
        throw new AssertionError(team);
    }

    /** the squad rows MainActivity shows, once loaded */
    static List<String> squadRow(MainActivity main, int players, String name) {
        // The list may not exist yet, so both its presence and its row count are part of the
        // condition.
        waitFor(() -> main.findViewById(R.id.list) != null && ((ListView) main.findViewById(R.id.list)).getCount() == players);
        ListView squad = (ListView) main.findViewById(R.id.list);
        for (int i = 0; i < players; i++) {
            List<String> row = texts(row(squad, i));
            // The first text of a row is the player's name; the whole row is returned for
            // comparison.
            if (row.get(0).equals(name)) return row;
        }
        throw new AssertionError(name);
    }

    @Test
    public void pickingArsenalSavesItAndShowsItsSquad() {
        // 0 and 0 sit where SearchTest passes Arsenal's 119 and 9, so no team is set and
        // MainActivity leads to the picker.
        annSignedIn(0, 0, ARSENAL_PAGE);
        // A planted last-match id shows that picking a team resets it to 0, the first-check case
        // of NewMatchTest.
        SharedPrefUtils.saveLastMatchID(4402, prefs);
        MainActivity main = startMain();
        assertTrue(pick(main, 0, "Arsenal").isFinishing());
        assertEquals(119, SharedPrefUtils.loadVPTeamID(prefs));
        assertEquals(9, SharedPrefUtils.loadVPCompetitionID(prefs));
        assertEquals(0, SharedPrefUtils.loadLastMatchID(prefs));

        // season 2017/2018: two closed matches, three votes 8, 7 and 8 for Lacombe; none for Wilton
        assertEquals(Arrays.asList("Alex Lacombe", "FW", "2", "2", "7.67"), squadRow(main, 6, "Alex Lacombe"));
        // A player with no votes shows 0.00, while Lacombe's 8, 7 and 8 give 23 / 3 = 7.666…,
        // shown as 7.67.
        assertEquals(Arrays.asList("Jack Wilton", "MF", "0", "0", "0.00"), squadRow(main, 6, "Jack Wilton"));
        comeBack(main);
        // The logo resource is named by the team id, 119 for Arsenal.
        assertEquals(R.drawable.logo_119, resource(((Toolbar) main.findViewById(R.id.toolbar)).getLogo()));
    }

    @Test
    public void aTeamOfAnotherLeagueBringsThatLeaguesCompetition() {
        annSignedIn(0, 0, ARSENAL_PAGE);
        MainActivity main = startMain();
        // League 1 is the second group of the picker.
        pick(main, 1, "Bayern Munchen");
        assertEquals(207, SharedPrefUtils.loadVPTeamID(prefs));
        assertEquals(18, SharedPrefUtils.loadVPCompetitionID(prefs));
        assertEquals(Arrays.asList("Thomas Mahler", "FW", "1", "2", "0.00"), squadRow(main, 1, "Thomas Mahler"));
    }
}
