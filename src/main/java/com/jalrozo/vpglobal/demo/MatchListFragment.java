/*
 * Lists a team's matches for one season, either as results or as upcoming fixtures, depending on
 * the is_results argument. The season spinner drives loading: each selection runs loadMatchList,
 * including the initial one a Spinner reports when first laid out. loadMatchList fetches the list
 * on a worker thread and parses it back on the UI thread into the list shared with
 * MatchListAdapter. Season choice is enabled only in results mode, so the upcoming list stays on
 * the spinner's first entry.
 */
package com.jalrozo.vpglobal.demo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrozo.vpglobal.demo.adapter.MatchListAdapter;
import com.jalrozo.vpglobal.demo.data.MatchListItem;
import com.jalrozo.vpglobal.demo.utils.AppUtils;
import com.jalrozo.vpglobal.demo.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

import lj_3d.gearloadinglayout.gearViews.GearView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchListFragment extends Fragment  {

    /**
     * Argument key for the mode flag: true lists matches whose status is above 2, false lists
     * those whose status is exactly 2.
     */
    private static final String IS_RESULTS = "is_results";
    private static final String ARG_PARAM2 = "param2";

    private boolean mIsResults;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    Spinner spSeason;
    TextView tvSeasonCaption;
    private ListView listView;
    private MatchListAdapter listAdapter;
    private List<MatchListItem> matchlistItems;
    MainActivity act;
    RelativeLayout rlGear;

    /**
     * Season IDs for the current competition, read from a resource named seasons_id_list_ plus the
     * competition ID. Index i belongs to the i-th name in seasons_list, so both arrays need the
     * same order and length.
     */
    int[] seasons_id_list;

    SharedPreferences sPref;

    public MatchListFragment() {    }

    /**
     * Packs the mode flag and the second parameter into the arguments Bundle, so onCreate can read
     * them back when the fragment is recreated.
     */
    public static MatchListFragment newInstance(boolean is_results, String param2) {
        MatchListFragment fragment = new MatchListFragment();
        Bundle args = new Bundle();
        args.putBoolean(IS_RESULTS, is_results);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mIsResults = getArguments().getBoolean(IS_RESULTS);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_match_list, container, false);

        // The host must be MainActivity; the cast fails for any other activity.
        act = (MainActivity)getActivity();
        sPref = PreferenceManager.getDefaultSharedPreferences(act.getApplicationContext());

        listView = (ListView) v.findViewById(R.id.list);

        // The adapter keeps this list instance, and parseJsonMatchList clears and refills the same
        // object, so the field must not be reassigned.
        matchlistItems = new ArrayList<>();
        listAdapter = new MatchListAdapter(act, matchlistItems);

        listView.setAdapter(listAdapter);

        rlGear = (RelativeLayout) v.findViewById(R.id.rlGear);
        ((GearView)rlGear.findViewById(R.id.pbGear)).startSpinning(false);

        // The season names come from one fixed array, while the matching ID array below is chosen
        // per competition.
        int resID = getResources().getIdentifier("seasons_list" , "array", act.getPackageName());
        String[] season_list = getResources().getStringArray(resID);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(act, android.R.layout.simple_spinner_item, season_list);
        // Specify the layout to use when the list of choices appears
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        resID = getResources().getIdentifier("seasons_id_list_" + SharedPrefUtils.loadVPCompetitionID(sPref), "array", act.getPackageName());
        seasons_id_list = getResources().getIntArray(resID);
        tvSeasonCaption = (TextView)v.findViewById(R.id.tvSeasonCaption);
        spSeason = (Spinner) v.findViewById(R.id.spSeason);
        // Apply the adapter to the spinner
        spSeason.setAdapter(adapter);
        // A Spinner reports its initial selection once laid out, which triggers the first load;
        // later picks reload the list for the chosen season.
        spSeason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadMatchList(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {    }
        });

        if (mIsResults){
            spSeason.setEnabled(true);
        }
        else {
            spSeason.setEnabled(false);
        }

        return v;
    }

    /**
     * When offline, only shows a toast and leaves the current list as it is. Otherwise it hides
     * the list, spinner and caption and shows the gear while loading; the UI callback restores
     * them whether the fetch succeeded or not. For example, picking position 2 requests
     * seasons_id_list[2] for MainActivity.GlobalVP_TeamID.
     */
    void loadMatchList(final int position) {
        if (AppUtils.isNetworkConnected(act)) {
            rlGear.setVisibility(View.VISIBLE);

            listView.setVisibility(View.INVISIBLE);
            spSeason.setVisibility(View.INVISIBLE);
            tvSeasonCaption.setVisibility(View.INVISIBLE);

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    final JSONObject resp = getMatchList(MainActivity.GlobalVP_TeamID, seasons_id_list[position]);
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (resp != null) parseJsonMatchList(resp);
                            else Toast.makeText(act, "Something went wrong! Please try later...", Toast.LENGTH_LONG).show();
                            rlGear.setVisibility(View.INVISIBLE);
                            listView.setVisibility(View.VISIBLE);
                            spSeason.setVisibility(View.VISIBLE);
                            tvSeasonCaption.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
            t.start();
        }
        else {
            Toast.makeText(act, "Please check you network connection!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Replaces the list with the entries of matches_list that fit the mode. Results keep server
     * order, while upcoming matches are read back to front: with 5 entries, i=0 reads index 4 and
     * i=4 reads index 0. Status decides inclusion: above 2 for results, exactly 2 for upcoming.
     */
    private void parseJsonMatchList( JSONObject response) {
        try {
            matchlistItems.clear();
            JSONArray matchlistArray = response.getJSONArray("matches_list");
            for (int i = 0; i < matchlistArray.length(); i++) {
                int ind = i;
                if (!mIsResults) ind = (matchlistArray.length()-i-1);

                JSONObject matchlistObj = (JSONObject) matchlistArray.get(ind);

                MatchListItem item = new MatchListItem();

                item.setID(matchlistObj.getInt("ID"));
                item.setT1ID(matchlistObj.getInt("T1ID"));
                item.setT2ID(matchlistObj.getInt("T2ID"));
                item.setMatchDay(matchlistObj.getInt("MatchDay"));
                item.setMatchMonth(matchlistObj.getInt("MatchMonth"));
                item.setMatchYear(matchlistObj.getInt("MatchYear"));
                item.setTeam1Name(matchlistObj.getString("Team1Name"));
                item.setTeam2Name(matchlistObj.getString("Team2Name"));
                item.setT1Goals(matchlistObj.getInt("T1Goals"));
                item.setT2Goals(matchlistObj.getInt("T2Goals"));
                item.setAreaID(matchlistObj.getInt("AreaID"));
                item.setCompID(matchlistObj.getInt("CompID"));
                item.setCompName(matchlistObj.getString("CompName"));
                item.setMatchStatusID(matchlistObj.getInt("MatchStatusID"));

                if (mIsResults) {
                    if (item.getMatchStatusID() > 2)
                        matchlistItems.add(item);
                }
                else {
                    if (item.getMatchStatusID() == 2)
                        matchlistItems.add(item);
                }
            }
            listAdapter.notifyDataSetChanged();
        }
        catch (JSONException e) {
            e.printStackTrace();
            listAdapter.notifyDataSetChanged();
            Toast.makeText(act, "Something went wrong! Please try later...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A blocking network call, used only from the worker thread in loadMatchList; the caller
     * treats a null result as failure.
     */
    JSONObject getMatchList(int tid, int sid){
        CallJson cj = new CallJson();
        String resp =  cj.CallGetMatchList(tid, sid);
        JSONObject jsonResp = CallJson.getJSONObj(resp);

        return jsonResp;
    }

    /**
     * Forwards uri to the host only while attached, because onDetach clears the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    /**
     * The host must implement OnFragmentInteractionListener; otherwise attaching fails with a
     * ClassCastException whose message names the activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
