/*
 * Shows one match in four swipeable tabs (home lineup, away lineup, events summary, rating) and
 * lets the user send player ratings. onCreate rebuilds the match from Intent extras. A background
 * thread then either parses a protocol string passed in the Intent or fetches the protocol by
 * match ID. On the UI thread the JSON goes to AppUtils.parseJsonMatch, whose result decides
 * whether voting is allowed, and only then is the pager adapter attached and the tab bar shown.
 * Choosing a tab recolors the custom headers and shows or hides the send menu item; sending shows
 * a randomly chosen interstitial ad and posts one vote per lineup entry from a worker thread.
 */
package com.jalrozo.vpglobal.demo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrozo.vpglobal.demo.data.LineupItem;
import com.jalrozo.vpglobal.demo.data.MatchEventItem;
import com.jalrozo.vpglobal.demo.data.MatchListItem;
import com.jalrozo.vpglobal.demo.utils.AppUtils;
import com.jalrozo.vpglobal.demo.utils.SharedPrefUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.Random;

import lj_3d.gearloadinglayout.gearViews.GearView;

import org.json.JSONObject;

public class MatchActivity extends AppCompatActivity implements MatchLineupsFragment.OnFragmentInteractionListener,
        MatchRatingFragment.OnFragmentInteractionListener, MatchEventsFragment.OnFragmentInteractionListener {

    /**
     * Page count returned by the adapter; it must stay equal to the four positions handled in
     * getItem and RefreshTabHeaders, which inflate and look up exactly tabs 0 to 3.
     */
    static int TABS_COUNT = 4;

    AppBarLayout appbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    RelativeLayout rlGear;

    /**
     * Static, so the match, the send menu item and the lineup and event lists can be reached
     * without a reference to this activity; each onCreate replaces the match, and each options
     * menu creation replaces mSendMenuItem.
     */
    public static MatchListItem it;
    public static MenuItem mSendMenuItem;
    public static List<LineupItem> lineupItems;
    public static List<LineupItem> homeLineupItems;
    public static List<LineupItem> awayLineupItems;
    public static List<MatchEventItem> eventItems;
    MatchActivity act;
    MatchPagerAdapter mpa;

    SharedPreferences sPref;

    /**
     * Starts true and is overwritten with the result of parseJsonMatch once the protocol is
     * loaded; RefreshTabHeaders shows the send item on the rating tab only while it is true.
     */
    boolean isValidToVote = true;
    /**
     * Optional protocol JSON text from the Intent; when it is present it is parsed locally instead
     * of being requested over the network.
     */
    String raw_protocol = null;

    InterstitialAd mInterstitialAd_our;
    InterstitialAd mInterstitialAd_partner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match);
        sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // team logo is looked up by drawable name
        String drawableName = "logo_" + SharedPrefUtils.loadVPTeamID(sPref);
        // For example, team ID 12 resolves to a drawable named logo_12; getIdentifier returns 0
        // when no drawable has that name.
        int resID = getResources().getIdentifier(drawableName , "drawable", getPackageName());
        toolbar.setLogo(resID);
        toolbar.setPadding(0,0,0,0);
        toolbar.setTitleMargin(100,0,0,0);

        ActionBar ab = getSupportActionBar();
        ab.setHomeAsUpIndicator(R.drawable.back_arrow);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);

        act = this;

        Intent myIntent = getIntent();

        // Missing integer extras fall back to -1 and missing string extras to null, so a match
        // opened without extras gets ID -1, and that ID is then used for the protocol request.
        it = new MatchListItem();
        it.setID(myIntent.getIntExtra("ID", -1));
        it.setCompID(myIntent.getIntExtra("CompID", -1));
        it.setT1ID(myIntent.getIntExtra("T1ID", -1));
        it.setT2ID(myIntent.getIntExtra("T2ID", -1));
        it.setT1Goals(myIntent.getIntExtra("T1Goals", -1));
        it.setT2Goals(myIntent.getIntExtra("T2Goals", -1));
        it.setDate(myIntent.getStringExtra("date"));
        it.setCompName(myIntent.getStringExtra("CompName"));
        it.setTeam1Name(myIntent.getStringExtra("Team1Name"));
        it.setTeam2Name(myIntent.getStringExtra("Team2Name"));
        raw_protocol = myIntent.getStringExtra("raw_protocol");

        rlGear = (RelativeLayout) findViewById(R.id.rlGear);
        appbar = (AppBarLayout)findViewById(R.id.appbar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout)findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                RefreshTabHeaders(position);
                RefreshFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        // The tab bar stays invisible and the gear keeps spinning until the protocol is parsed; on
        // failure the gear stops but stays visible, and the tabs are never shown.
        appbar.setVisibility(View.INVISIBLE);
        rlGear.setVisibility(View.VISIBLE);
        ((GearView)rlGear.findViewById(R.id.pbGear)).startSpinning(false);

        // The network or parsing work runs off the main thread, and every view change it causes is
        // posted back through runOnUiThread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject resp;
                if (raw_protocol == null) {
                    resp = AppUtils.getMatchProtocol(it.getID(), "0");
                }
                else {
                    resp = CallJson.getJSONObj(raw_protocol);
                }
                if (resp != null) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Parsing runs before the adapter is set, so anything it stores is in
                            // place before the first fragments are created.
                            isValidToVote = AppUtils.parseJsonMatch(resp, MainActivity.GlobalVP_TeamID, act);
                            rlGear.setVisibility(View.GONE);

                            if (viewPager != null) {
                                mpa = new MatchPagerAdapter(getSupportFragmentManager());
                                viewPager.setAdapter(mpa);
                                // setAdapter creates the tabs, so the headers can only be built
                                // after it; position 0 is the page a new adapter shows first.
                                RefreshTabHeaders(0);
                                appbar.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(act, "Something went wrong! Please try later...", Toast.LENGTH_LONG).show();
                            ((GearView)rlGear.findViewById(R.id.pbGear)).stopSpinning();
                        }
                    });
                }
            }
        });
        thread.start();

        setupInterAd();
    }

    /**
     * On the first call, when tab 0 has no custom view yet, builds the four tab headers; later
     * calls reuse them. It then colors the header at position as selected and the others as
     * deselected. The send menu item is hidden on tabs 0 to 2 and shown on tab 3 only while voting
     * is valid; it is skipped if the options menu has not been created yet. Requires the adapter
     * to be set, so that tabs 0 to 3 exist.
     */
    void RefreshTabHeaders(int position) {
        View v, v0, v1, v2, v3;

        v = tabLayout.getTabAt(0).getCustomView();
        if(v == null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            v0 = inflater.inflate(R.layout.tab_header_view, null, false);
            v1 = inflater.inflate(R.layout.tab_header_view, null, false);
            v2 = inflater.inflate(R.layout.tab_header_view, null, false);
            v3 = inflater.inflate(R.layout.tab_header_view, null, false);
        }
        else {
            v0 = v;
            v1 = tabLayout.getTabAt(1).getCustomView();
            v2 = tabLayout.getTabAt(2).getCustomView();
            v3 = tabLayout.getTabAt(3).getCustomView();
        }

        TextView tvTabName1 = (TextView)v0.findViewById(R.id.tvTabName);
        TextView tvTabName2 = (TextView)v1.findViewById(R.id.tvTabName);
        TextView tvTabName3 = (TextView)v2.findViewById(R.id.tvTabName);
        TextView tvTabName4 = (TextView)v3.findViewById(R.id.tvTabName);

        tvTabName1.setText(R.string.title_home);
        tvTabName2.setText(R.string.title_away);
        tvTabName3.setText(R.string.title_summary);
        tvTabName4.setText(R.string.title_rating);

        switch (position) {
            case 0:
                tvTabName1.setTextColor(getResources().getColor(R.color.colorTabHeaderSelected));
                tvTabName2.setTextColor(getResources().getColor(R.color.colorTabFontDeselected));
                tvTabName3.setTextColor(getResources().getColor(R.color.colorTabFontDeselected));
                tvTabName4.setTextColor(getResources().getColor(R.color.colorTabFontDeselected));
                if (mSendMenuItem != null) mSendMenuItem.setVisible(false);
                break;
            case 1:
                tvTabName1.setTextColor(getResources().getColor(R.color.colorTabFontDeselected));
                tvTabName2.setTextColor(getResources().getColor(R.color.colorTabHeaderSelected));
                tvTabName3.setTextColor(getResources().getColor(R.color.colorTabFontDeselected));
                tvTabName4.setTextColor(getResources().getColor(R.color.colorTabFontDeselected));
                if (mSendMenuItem != null) mSendMenuItem.setVisible(false);
                break;
            case 2:
                tvTabName1.setTextColor(getResources().getColor(R.color.colorTabFontDeselected));
                tvTabName2.setTextColor(getResources().getColor(R.color.colorTabFontDeselected));
                tvTabName3.setTextColor(getResources().getColor(R.color.colorTabHeaderSelected));
                tvTabName4.setTextColor(getResources().getColor(R.color.colorTabFontDeselected));
                if (mSendMenuItem != null) mSendMenuItem.setVisible(false);
                break;
            case 3:
                tvTabName1.setTextColor(getResources().getColor(R.color.colorTabFontDeselected));
                tvTabName2.setTextColor(getResources().getColor(R.color.colorTabFontDeselected));
                tvTabName3.setTextColor(getResources().getColor(R.color.colorTabFontDeselected));
                tvTabName4.setTextColor(getResources().getColor(R.color.colorTabHeaderSelected));
                if (mSendMenuItem != null && isValidToVote) mSendMenuItem.setVisible(true);
                break;
        }

        // Only freshly inflated views need attaching; on later calls the views were taken from the
        // tabs and were edited in place.
        if(v == null) {
            tabLayout.getTabAt(0).setCustomView(v0);
            tabLayout.getTabAt(1).setCustomView(v1);
            tabLayout.getTabAt(2).setCustomView(v2);
            tabLayout.getTabAt(3).setCustomView(v3);
        }
    }

    /**
     * Called on each page selection after the headers are refreshed; the body is empty, so a
     * selection changes nothing beyond the headers.
     */
    public void RefreshFragment(int position) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.match_menu, menu);
        // Keeps the first menu item as the send action, which RefreshTabHeaders and the send
        // handler show and hide.
        mSendMenuItem = menu.getItem(0);
        return true;
    }

    /**
     * The send action needs a network connection; without one nothing happens, but the event still
     * counts as handled. Any other item, including the up arrow, closes the activity before the
     * default handling runs.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean wasProcessed = false;

        if (item.getItemId() == R.id.action_send_rating) {
            if (AppUtils.isNetworkConnected(act)) {
                SelectAndShowInterAd();

                // Hidden before the votes go out, so the action cannot be triggered again while
                // the worker thread runs.
                mSendMenuItem.setVisible(false);
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Sends one request per entry in lineupItems, in list order, each for the
                        // current match ID; the list must already be filled when the action is
                        // chosen.
                        for (int i=0; i<lineupItems.size(); i++) {
                            LineupItem item = lineupItems.get(i);
                            String resp = AppUtils.SendVoteForPlayer(item, it.getID());
                            // The loop index changes before the posted Runnable runs, so a final
                            // copy pins the entry each reply belongs to.
                            final int ind = i;
                            if (resp != null) {
                                act.runOnUiThread(new Runnable() {
                                    public void run() {
                                        try {
                                            // The reply text becomes the player's new rate (for
                                            // example "7.5" becomes 7.5f), and the rating list
                                            // adapter is told to redraw; a reply that does not
                                            // parse leaves that entry unchanged.
                                            lineupItems.get(ind).setPlayerRate(Float.parseFloat(resp));
                                            MatchRatingFragment fragment = (MatchRatingFragment)mpa.getFragmentManager().getFragments().get(3);
                                            MatchRatingFragment.listAdapter.notifyDataSetChanged();
                                        }
                                        catch (Exception ex) {
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
                thread.start();
            }
            wasProcessed = true;
        } else {
            finish();
            wasProcessed = super.onOptionsItemSelected(item);
        }
        return wasProcessed;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {    }

    /**
     * Creates each interstitial slot and starts its loading only if the slot does not exist yet,
     * so a repeat call leaves existing slots alone and fills only the empty ones.
     */
    void setupInterAd() {
        if (mInterstitialAd_our == null) {
            mInterstitialAd_our = new InterstitialAd(this);
            mInterstitialAd_our.setAdUnitId(getString(R.string.inter2_vp_ad_id_our));

            //prepare ad request
            AdRequest adInterRequest = new AdRequest.Builder().build();
            mInterstitialAd_our.loadAd(adInterRequest);
        }

        if (mInterstitialAd_partner == null) {
            mInterstitialAd_partner = new InterstitialAd(this);
            mInterstitialAd_partner.setAdUnitId(getString(R.string.inter2_vp_ad_id_partner));

            //prepare ad request
            AdRequest adInterRequest = new AdRequest.Builder().build();
            mInterstitialAd_partner.loadAd(adInterRequest);
        }
    }

    /**
     * Draws 0 to 99 and picks the first slot when the draw is below
     * MainActivity.GlobalVP_Ads_OurPart, so that value works as a percentage. At 30, draws 0 to 29
     * (30 of 100) show the first ad and the rest show the partner ad; at 0 the first slot is never
     * chosen.
     */
    public void SelectAndShowInterAd() {
        Random rand = new Random();
        int rand_res = rand.nextInt(100);

        if (rand_res < MainActivity.GlobalVP_Ads_OurPart)
            showInterAd(mInterstitialAd_our);
        else
            showInterAd(mInterstitialAd_partner);
    }

    /**
     * A loaded ad is shown at once. Otherwise a new load starts and the listener shows the ad when
     * it reports loaded, so the ad can appear after the votes have started sending.
     */
    void showInterAd(final InterstitialAd mInterstitialAd) {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            else {
                AdRequest adInterRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adInterRequest);

                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                });

            }
        }
        else {
            // Creates and loads whichever of the two slots are still missing.
            setupInterAd();

            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });
        }
    }

    /**
     * Maps pager positions to fragments in the same order as the tab titles set in
     * RefreshTabHeaders: home lineup, away lineup, events, rating.
     */
    private class MatchPagerAdapter extends FragmentPagerAdapter {
        FragmentManager mFM;

        public MatchPagerAdapter(FragmentManager fm) {
            super(fm);
            mFM = fm;
        }

        public FragmentManager getFragmentManager() {
            return mFM;
        }

        /**
         * The boolean passed to MatchLineupsFragment selects home (true) or away (false); any
         * position outside 0 to 3 falls back to the home lineup.
         */
        @Override
        public Fragment getItem(int pos) {
            Fragment f;
            switch (pos) {
                case 0:
                    f = MatchLineupsFragment.newInstance(true, "");
                    break;
                case 1:
                    f = MatchLineupsFragment.newInstance(false, "");
                    break;
                case 2:
                    f = MatchEventsFragment.newInstance("", "");
                    break;
                case 3:
                    f = MatchRatingFragment.newInstance("", "");
                    break;
                default:
                    f = MatchLineupsFragment.newInstance(true, "");
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return TABS_COUNT;
        }
    }
}
