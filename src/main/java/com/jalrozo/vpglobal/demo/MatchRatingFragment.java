/*
 * Shows the rating tab. It binds MatchActivity.lineupItems through a RatingListAdapter under the
 * match header, and the host must be MatchActivity because of the cast. The adapter is also
 * published in the static listAdapter so that other code can reach the list on screen.
 */
package com.jalrozo.vpglobal.demo;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrozo.vpglobal.demo.adapter.RatingListAdapter;
import com.jalrozo.vpglobal.demo.utils.AppUtils;

/**
 * The Rating tab of the match screen: the chosen team's players with their ratings.
 */
public class MatchRatingFragment extends Fragment {
    /**
     * Null until the first view is built; each onCreateView replaces it with a new adapter.
     */
    public static RatingListAdapter listAdapter;

    /**
     * Both parameters are ignored.
     */
    public static MatchRatingFragment newInstance(String param1, String param2) {
        return new MatchRatingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_match_tab, container, false);
        MatchActivity act = (MatchActivity) getActivity();
        AppUtils.setMatchHeader(v, act);
        listAdapter = new RatingListAdapter(act, MatchActivity.lineupItems);
        ((ListView) v.findViewById(R.id.list)).setAdapter(listAdapter);
        return v;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
