/*
 * Feeds a two-level list of leagues and their teams into Android's stock expandable-list layouts,
 * showing each group map's "leagueName" and each child map's "teamName" in text1.
 */
package com.jalrozo.vpglobal.demo.adapter;

import android.content.Context;
import android.widget.SimpleExpandableListAdapter;

import java.util.List;
import java.util.Map;

// leagues and their teams; getChild(group, child) is the team's Map
public class TeamExpListAdapter extends SimpleExpandableListAdapter {

    public TeamExpListAdapter(Context context, List<? extends Map<String, ?>> groupData,
                              List<? extends List<? extends Map<String, ?>>> childData) {
        // Only those two keys are shown; other entries stay in the maps and come back whole from
        // getChild.
        super(context,
                groupData, android.R.layout.simple_expandable_list_item_1,
                new String[]{"leagueName"}, new int[]{android.R.id.text1},
                childData, android.R.layout.simple_list_item_1,
                new String[]{"teamName"}, new int[]{android.R.id.text1});
    }
}
