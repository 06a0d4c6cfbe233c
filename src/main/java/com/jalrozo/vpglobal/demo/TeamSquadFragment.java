/*
 * Shows the squad of the selected team in a list, loaded over the network. onCreateView picks an
 * integer array resource named after the stored competition id. When a connection is available it
 * starts a worker thread that asks CallJson for the squad of MainActivity.GlobalVP_TeamID in the
 * first season id of that array. The reply is wrapped under a squad key, and on the UI thread
 * parseJsonSquad turns each players_list entry into a SquadItem in the list the adapter displays,
 * while a gear spinner marks the loading state. The host activity must be MainActivity and must
 * implement OnFragmentInteractionListener.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrozo.vpglobal.demo.adapter.SquadListAdapter;
import com.jalrozo.vpglobal.demo.data.SquadItem;
import com.jalrozo.vpglobal.demo.utils.AppUtils;
import com.jalrozo.vpglobal.demo.utils.SharedPrefUtils;

import java.util.ArrayList;
import java.util.List;

import lj_3d.gearloadinglayout.gearViews.GearView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamSquadFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    SharedPreferences sPref;

    RelativeLayout rlGear;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    private List<SquadItem> squadItems;
    private ListView listView;
    private SquadListAdapter listAdapter;
    int[] seasons_id_list;

    /**
     * Stores both strings in the arguments bundle, which onCreate reads back; arguments are kept
     * when the framework re-creates the fragment, unlike constructor parameters.
     */
    public static TeamSquadFragment newInstance(String param1, String param2) {
        TeamSquadFragment fragment = new TeamSquadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public TeamSquadFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final View v = inflater.inflate(R.layout.fragment_team_squad, container, false);
        rlGear = (RelativeLayout) v.findViewById(R.id.rlGear);

        // The cast requires the host to be MainActivity; the same reference is captured by the
        // worker thread to post its results back to the UI thread.
        final MainActivity mainActivity = (MainActivity) getActivity();

        sPref = PreferenceManager.getDefaultSharedPreferences(mainActivity.getApplicationContext());

        listView = (ListView) v.findViewById(R.id.list);
        // parseJsonSquad appends to this same list instance and then calls notifyDataSetChanged on
        // the adapter built from it.
        squadItems = new ArrayList<SquadItem>();

        listAdapter = new SquadListAdapter(mainActivity, squadItems);
        listView.setAdapter(listAdapter);

        // Builds the resource name from the saved competition id, for example id 18 looks up the
        // array named seasons_id_list_18; getIdentifier returns 0 when no array of that name is
        // defined.
        int resID = getResources().getIdentifier("seasons_id_list_" +
                        String.valueOf(SharedPrefUtils.loadVPCompetitionID(sPref)),
                "array", mainActivity.getPackageName());

        seasons_id_list = getResources().getIntArray(resID);

        if (AppUtils.isNetworkConnected(mainActivity)) {
            rlGear.setVisibility(View.VISIBLE);

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocking work here stays off the UI thread; only entry 0 of the season array
                    // is used, so that array needs at least one element.
                    final JSONObject resp = getTeamSquad(MainActivity.GlobalVP_TeamID, seasons_id_list[0]);
                    // A null result counts as failure; in both branches views are touched only
                    // inside runOnUiThread.
                    if (resp != null) {
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Parsing appends to the list and notifies the adapter, so it runs
                                // on the UI thread, and the gear container is hidden only after it
                                // returns.
                                parseJsonSquad(resp);

                                rlGear.setVisibility(View.INVISIBLE);
                            }
                        });
                    } else {
                        mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On failure the spinner stops turning, but rlGear itself is left
                                // visible.
                                Toast.makeText(mainActivity, "Something went wrong! Please try later...", Toast.LENGTH_LONG).show();
                                ((GearView) rlGear.findViewById(R.id.pbGear)).stopSpinning();
                            }
                        });
                    }
                }}).start();
        } else
            Toast.makeText(mainActivity, "Please check you network connection!", Toast.LENGTH_LONG)
                    .show();

        // Spinning starts on every call, including the offline branch, where rlGear keeps whatever
        // visibility the layout gives it.
        GearView gv = (GearView) rlGear.findViewById(R.id.pbGear);
        gv.startSpinning(false);

        return v;
    }

    /**
     * Expects response.squad.players_list to be an array of player objects, and every key read
     * below is required: getInt and getString throw JSONException when a key is missing or holds
     * the wrong type. Items are added one at a time, so if entry 3 fails, entries 0 to 2 stay in
     * the list; the catch still notifies the adapter so those entries show, then shows the error
     * toast.
     */
    private void parseJsonSquad(JSONObject response) {
        try {
            JSONObject squadObj = response.getJSONObject("squad");
            JSONArray squadArray = squadObj.getJSONArray("players_list");

            for (int i = 0; i < squadArray.length(); i++) {

                JSONObject squadObject = (JSONObject) squadArray.get(i);

                SquadItem squadItem = new SquadItem();

                squadItem.setPlayerID(squadObject.getInt("PlayerID"));
                squadItem.setPlayerName(squadObject.getString("PlayerName"));
                squadItem.setBirthdayDay(squadObject.getInt("BirthdayDay"));
                squadItem.setBirthdayMonth(squadObject.getInt("BirthdayMonth"));
                squadItem.setBirthdayYear(squadObject.getInt("BirthdayYear"));
                squadItem.setPlayerLastName(squadObject.getString("PlayerLastName"));
                squadItem.setPlayerFirstName(squadObject.getString("PlayerFirstName"));
                squadItem.setPositionID(squadObject.getInt("PositionID"));
                squadItem.setCountryID(squadObject.getInt("CountryID"));
                squadItem.setTeamID(squadObject.getInt("TeamID"));
                squadItem.setCountryName(squadObject.getString("CountryName"));
                squadItem.setWPageNum(squadObject.getString("WPageNum"));
                squadItem.setPositionType(squadObject.getString("PositionType"));
                squadItem.setPositionShortName(squadObject.getString("PositionShortName"));
                squadItem.setTransferEventName(squadObject.getString("TransferEventName"));
                squadItem.setID(squadObject.getInt("ID"));
                squadItem.setMatchesQty(squadObject.getInt("MatchesQty"));
                squadItem.setGoals(squadObject.getInt("Goals"));
                squadItem.setRatingQuantity(squadObject.getInt("RatingQuantity"));
                squadItem.setRatingSum(squadObject.getInt("RatingSum"));

                squadItems.add(squadItem);
            }

            listAdapter.notifyDataSetChanged();

        } catch (JSONException e) {
            e.printStackTrace();
            listAdapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), "Something went wrong! Please try later...", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wraps the raw reply text under a squad key, so a reply of {"players_list":[...]} becomes
     * {"squad":{"players_list":[...]}}, the path parseJsonSquad reads; the caller treats a null
     * return as failure.
     */
    JSONObject getTeamSquad(int tid, int sid) {
        CallJson cj = new CallJson();
        String resp = cj.CallGetTeamSquad(tid, sid);
        JSONObject jsonResp = CallJson.getJSONObj("{\"squad\":"+resp+"}");
        return jsonResp;
    }

    /**
     * Throws a ClassCastException naming the activity if the host does not implement
     * OnFragmentInteractionListener.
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
        // Clears the listener so the detached fragment no longer references its former host.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
