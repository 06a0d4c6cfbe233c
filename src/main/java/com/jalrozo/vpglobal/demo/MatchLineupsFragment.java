/*
 * Shows one side's lineup tab, chosen by the isHome flag that newInstance stores in the fragment's
 * arguments. It fills the shared header and binds a LineupAdapter over MatchActivity's static home
 * or away list plus the shared event list, so the host must be MatchActivity.
 */
package com.jalrozo.vpglobal.demo;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrozo.vpglobal.demo.adapter.LineupAdapter;
import com.jalrozo.vpglobal.demo.utils.AppUtils;

/**
 * The Home or Away tab of the match screen: the side's players with their events.
 */
public class MatchLineupsFragment extends Fragment {
    private static final String IS_HOME = "is_home";

    /**
     * param2 is ignored. The flag lives in the argument Bundle so that it survives when the system
     * recreates the fragment.
     */
    public static MatchLineupsFragment newInstance(boolean isHome, String param2) {
        MatchLineupsFragment fragment = new MatchLineupsFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_HOME, isHome);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_match_tab, container, false);
        MatchActivity act = (MatchActivity) getActivity();
        AppUtils.setMatchHeader(v, act);
        // Requires creation through newInstance, because with the plain constructor getArguments()
        // is null.
        boolean isHome = getArguments().getBoolean(IS_HOME);
        ((ListView) v.findViewById(R.id.list)).setAdapter(new LineupAdapter(act, isHome,
                isHome ? MatchActivity.homeLineupItems : MatchActivity.awayLineupItems, MatchActivity.eventItems));
        return v;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
