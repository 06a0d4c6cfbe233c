/*
 * Shows the match events tab. The host must be MatchActivity, since getActivity() is cast to it.
 * The list binds the static MatchActivity.eventItems through an EventListAdapter, under the header
 * that AppUtils.setMatchHeader fills. Because the list is static, the tab shows whatever the
 * activity last stored there when the view was built.
 */
package com.jalrozo.vpglobal.demo;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrozo.vpglobal.demo.adapter.EventListAdapter;
import com.jalrozo.vpglobal.demo.utils.AppUtils;

/**
 * The Summary tab of the match screen: the events with the running score.
 */
public class MatchEventsFragment extends Fragment {

    /**
     * Both parameters are ignored and no arguments are set.
     */
    public static MatchEventsFragment newInstance(String param1, String param2) {
        return new MatchEventsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_match_tab, container, false);
        MatchActivity act = (MatchActivity) getActivity();
        AppUtils.setMatchHeader(v, act);
        ((ListView) v.findViewById(R.id.list)).setAdapter(new EventListAdapter(act, MatchActivity.eventItems));
        return v;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
