/*
 * Shows a two-page pager of match lists whose tab headers are custom views that are recolored to
 * mark the selected page. onCreateView links the TabLayout to the ViewPager and detaches and
 * reattaches any MatchListFragment the fragment manager already holds. It then installs the
 * adapter, paints the headers for page 0, and starts the gear spinner. A page-change listener
 * repaints the headers on every selection. The adapter builds one MatchListFragment per page, with
 * a boolean flag that tells the two pages apart.
 */
package com.jalrozo.vpglobal.demo;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lj_3d.gearloadinglayout.gearViews.GearView;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link MatchListTabsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MatchListTabsFragment extends Fragment implements MatchListFragment.OnFragmentInteractionListener{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    RelativeLayout rlGear;
    TabLayout tabLayout;
    ViewPager viewPager;

    FragmentManager fm;
    AppBarLayout appbar;

    MainActivity act; //hold for current activity reference.
    /**
     * Static and not final, this value is what getCount reports; RefreshTabHeaders only handles
     * tabs 0 and 1, so it must stay at 2 unless that method changes too.
     */
    static int TABS_COUNT = 2; // The number of tabs

    public MatchListTabsFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MatchListTabsFragment.
     */
    public static MatchListTabsFragment newInstance(String param1, String param2) {
        MatchListTabsFragment fragment = new MatchListTabsFragment();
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
        View v = inflater.inflate(R.layout.fragment_match_list_tabs, container, false);

        rlGear = (RelativeLayout) v.findViewById(R.id.rlGear);
        appbar = (AppBarLayout) v.findViewById(R.id.appbar);

        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        // The cast throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity.
        act = (MainActivity) getActivity();

        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        if (viewPager != null) {
            // refresh the existing fragment if found.
            fm = getFragmentManager();
            // getFragmentManager() is the host's manager, so the pager pages added through it live
            // in that list. The detach/attach pair makes each MatchListFragment rebuild its view.
            // Matching is done on the simple class name string, so renaming that class would
            // silently stop the refresh.
            for (int i = 0; i < fm.getFragments().size(); i++) {
                Fragment fr = fm.getFragments().get(i);
                if (fr != null && fr.getClass().getSimpleName().equals("MatchListFragment")) {
                    getFragmentManager().beginTransaction().detach(fr).attach(fr).commit();
                }
            }
            // FragmentPagerAdapter looks pages up by tag in this same manager, so fragments that
            // already exist are reused and getItem is only asked for pages it cannot find.
            MatchListPagerAdapter mpa = new MatchListPagerAdapter(fm);
            viewPager.setAdapter(mpa);
            mpa.getItem(0);
            // This must come after setAdapter. setupWithViewPager creates the tabs from the
            // adapter, and RefreshTabHeaders calls getTabAt(0) and getTabAt(1).
            RefreshTabHeaders(0);
            appbar.setVisibility(View.VISIBLE);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                RefreshTabHeaders(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The spinner inside rlGear is started here, but this fragment never changes rlGear's
        // visibility.
        GearView gear = (GearView)rlGear.findViewById(R.id.pbGear);
        gear.startSpinning(false);

        return v;
    }

    // refresh the custom title bar of tabs.
    void RefreshTabHeaders(int position) {

        // On the first call tab 0 has no custom view, so two header views are inflated and
        // installed at the end. Later calls reuse the attached views and only change text and
        // colors. For example, position 1 paints the first header deselected and the second
        // selected, and any position other than 0 or 1 keeps the current colors.
        View v = tabLayout.getTabAt(0).getCustomView();
        View v1, v2;
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            v1 = inflater.inflate(R.layout.tab_header_view, null, false);
            v2 = inflater.inflate(R.layout.tab_header_view, null, false);
        } else {
            v1 = v;
            v2 = tabLayout.getTabAt(1).getCustomView();
        }

        TextView tvTabName1 = (TextView) v1.findViewById(R.id.tvTabName);
        TextView tvTabName2 = (TextView) v2.findViewById(R.id.tvTabName);

        tvTabName1.setText(R.string.title_results);
        tvTabName2.setText(R.string.title_fixtures);

        switch (position) {
            case 0:
                tvTabName1.setTextColor(getResources().getColor(R.color.colorTabHeaderSelected));
                tvTabName2.setTextColor(getResources().getColor(R.color.colorTabFontDeselected));
                break;
            case 1:
                tvTabName1.setTextColor(getResources().getColor(R.color.colorTabFontDeselected));
                tvTabName2.setTextColor(getResources().getColor(R.color.colorTabHeaderSelected));
                break;
            default:
                break;
        }
        // Install only on the first pass, because later passes already edited the views that are
        // attached.
        if (v == null) {
            tabLayout.getTabAt(0).setCustomView(v1);
            tabLayout.getTabAt(1).setCustomView(v2);
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement the nested listener interface; otherwise attaching fails
        // at once with a RuntimeException.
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
        mListener = null;
        // fm is dropped on detach along with the listener, and onCreateView fetches it again.
        fm = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    // This is the custom implemented tab pager adapter.
    private class MatchListPagerAdapter extends FragmentPagerAdapter {
        /**
         * This keeps the manager passed to the superclass so the getFragmentManager override below
         * can return it.
         */
        FragmentManager mFM;

        public MatchListPagerAdapter(FragmentManager fm) {
            super(fm);
            mFM = fm;
        }

        public FragmentManager getFragmentManager() {
            return mFM;
        }

        /**
         * Position 0 gets the flag true and position 1 gets false. Any other position falls back
         * to true, so an index beyond 1 would repeat page 0's kind. Each call builds a new
         * fragment with an empty second argument.
         */
        @Override
        public Fragment getItem(int position) {
            MatchListFragment fragment;
            switch (position) {
                case 0:
                    fragment = MatchListFragment.newInstance(true, ""); // results
                    break;
                case 1:
                    fragment = MatchListFragment.newInstance(false, ""); // fixtures
                    break;
                default:
                    fragment = MatchListFragment.newInstance(true, "");
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The page count comes from the static TABS_COUNT, so the adapter and
            // RefreshTabHeaders agree only while it is 2.
            return TABS_COUNT;
        }
    }
}
