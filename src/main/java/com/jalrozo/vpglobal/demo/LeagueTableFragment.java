/*
 * Shows a league table in a list inside MainActivity. onCreateView wires an adapter to an
 * initially empty item list and, when the network is up, shows the gear spinner and fetches the
 * table on a worker thread for MainActivity.GlobalVP_CompID. The reply is wrapped into an object
 * by getLeagueTable and handed back to the UI thread. There parseJsonLeagueTable refills the
 * shared list, sorts it, and notifies the adapter. The host activity must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package com.jalrozo.vpglobal.demo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jalrozo.vpglobal.demo.adapter.LeagueTableAdapter;
import com.jalrozo.vpglobal.demo.data.LeagueTableItem;
import com.jalrozo.vpglobal.demo.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import lj_3d.gearloadinglayout.gearViews.GearView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link LeagueTableFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link LeagueTableFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class LeagueTableFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
	/**
	 * Backing list of the adapter: it is refilled in place rather than replaced, so
	 * notifyDataSetChanged shows the new rows.
	 */
	private List<LeagueTableItem> leagueTableItems;
	private ListView listView;
	private LeagueTableAdapter listAdapter;

    /**
     * Container of the gear spinner, shown while loading and hidden once parsing succeeds.
     */
    RelativeLayout rlGear;
	
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public LeagueTableFragment() {
        // Required empty public constructor
    }

    /**
     * Parameters go into the arguments Bundle so onCreate can read them back when the framework
     * recreates the fragment.
     */
    public static LeagueTableFragment newInstance(String param1, String param2) {
        LeagueTableFragment fragment = new LeagueTableFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
        // Inflate the layout for this fragment
    	
    	
        View v = inflater.inflate(R.layout.fragment_league_table, container, false);
        
        rlGear = (RelativeLayout) v.findViewById(R.id.rlGear);
        
        // The host is cast to MainActivity, so the fragment fails with a ClassCastException in any
        // other activity.
        final MainActivity act = (MainActivity) getActivity();

		listView = (ListView) v.findViewById(R.id.list);
		leagueTableItems = new ArrayList<LeagueTableItem>();
		listAdapter = new LeagueTableAdapter(act, leagueTableItems);
		listView.setAdapter(listAdapter);

		if (AppUtils.isNetworkConnected(act)) {
			
            rlGear.setVisibility(View.VISIBLE);  // now gearview is visible
            ((GearView) rlGear.findViewById(R.id.pbGear)).startSpinning(false);
            
			new Thread(new Runnable() {
		           public void run() {
		        	    final JSONObject resp = getLeagueTable(MainActivity.GlobalVP_CompID);
		        	    
		        	    // The parse and view updates are posted to the UI thread because the
		        	    // adapter and views must only be touched there.
		        	    act.runOnUiThread(new Runnable() {
			    				public void run() {
			    					// A null result from getLeagueTable leads to the error toast,
			    					// and the spinner is stopped but stays visible.
			    					if (resp != null) {
			    						parseJsonLeagueTable(resp);
			    						rlGear.setVisibility(View.INVISIBLE);
			    					} else {
			       						Toast.makeText(act, "Something went wrong! Please try later...", Toast.LENGTH_LONG).show();
			       						((GearView) rlGear.findViewById(R.id.pbGear)).stopSpinning();
			    					}
			    				}
			    			});    
		           				   
		           }
		     }).start();

		} else {
			Toast.makeText(act, "Please check you network connection!", Toast.LENGTH_LONG).show();
		}
        
		  ((GearView) rlGear.findViewById(R.id.pbGear)).startSpinning(false);
		
        return v;
    }

    private void parseJsonLeagueTable(JSONObject response) {
		try {
			// Cleared first so a reload does not append to the previous table.
			leagueTableItems.clear();
			
		    JSONArray tableArray = response.getJSONArray("league_table");

		   
			for (int i = 0; i < tableArray.length(); i++) {
				JSONObject tableObj = (JSONObject) tableArray.get(i);
				LeagueTableItem item = new LeagueTableItem();
				item.setTeamID(tableObj.getInt("TeamID"));
				item.setTeamName(tableObj.getString("TeamName"));
				item.setTeamNativeName(tableObj.getString("TeamNativeName"));
				item.setGP(tableObj.getInt("GP"));
				item.setW(tableObj.getInt("W"));
				item.setD(tableObj.getInt("D"));
				item.setL(tableObj.getInt("L"));
				item.setGS(tableObj.getInt("GS"));
				item.setGC(tableObj.getInt("GC"));
				item.setPoints(tableObj.getInt("Points"));
				// add to BackingArray = leagueTableItems
				leagueTableItems.add(item);
		
			}
	  
			// order by points, then goal difference, then goals scored
			LeagueTableItem item = new LeagueTableItem();
			// Exchange sort into descending order: points first, then goal difference GS minus GC,
			// then goals scored. For example, A and B both on 10 points with differences +3 and +5
			// are swapped so B comes first; with equal points and difference, the side with more
			// goals scored goes first. The bounds use tableArray.length(), which equals the list
			// size after the loop above.
			for (int i = 0; i < tableArray.length()-1; i++) 
			{
				for (int j= i+1 ; j < tableArray.length(); j++)
				{
					if ((leagueTableItems.get(i).getPoints() < leagueTableItems.get(j).getPoints() ) ||
						(leagueTableItems.get(i).getPoints() == leagueTableItems.get(j).getPoints() &&
						(leagueTableItems.get(i).getGS() - leagueTableItems.get(i).getGC()) < (leagueTableItems.get(j).getGS() - leagueTableItems.get(j).getGC())) || 
						(leagueTableItems.get(i).getPoints() == leagueTableItems.get(j).getPoints() &&
						(leagueTableItems.get(i).getGS() - leagueTableItems.get(i).getGC()) == (leagueTableItems.get(j).getGS() - leagueTableItems.get(j).getGC()) &&
						leagueTableItems.get(i).getGS() < leagueTableItems.get(j).getGS()	))
					{
					// Switch places
						item = leagueTableItems.get(i);
						leagueTableItems.set(i,leagueTableItems.get(j));
						leagueTableItems.set(j,item);
						
					}
				}
			}
			
		    listAdapter.notifyDataSetChanged();

		} catch (JSONException e) {
			e.printStackTrace();
			// Refreshing here still shows any rows added before the bad entry, or an empty list if
			// the failure came earlier.
			listAdapter.notifyDataSetChanged();
			Toast.makeText(getActivity(), "Something went wrong! Please try later...", Toast.LENGTH_LONG).show();
		}
	}
    
	  /**
	   * The service reply is wrapped, so a raw array "[...]" becomes {"league_table":[...]}, the
	   * key parseJsonLeagueTable reads.
	   */
	  JSONObject getLeagueTable(int compid) {
		  CallJson cj = new CallJson();
		  String resp = cj.CallGetCompTable(compid);
		  JSONObject jsonResp = CallJson.getJSONObj("{\"league_table\":" + resp + "}");
		  return jsonResp;
	  }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; otherwise attaching fails at once with a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment holds no reference to the activity after it is gone.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     * See the Android Training lesson <a href=
     * "http://developer.android.com/training/basics/fragments/communicating.html"
     * >Communicating with Other Fragments</a> for more information.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

}
