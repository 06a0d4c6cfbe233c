/*
 * Main screen: a navigation drawer swaps the news, squad, fixtures and league-table fragments in
 * one content frame, and other entries open team selection, Facebook source search or log out.
 * Each resume reloads the team, competition and page ids into static fields and makes sure a
 * Facebook session exists. While the team or Facebook source is missing, it sends the user to
 * choose them; on the first complete run it shows the checked fragment. Banner and interstitial
 * ads are chosen between two units by a random draw against a percentage. A broadcast receiver
 * lets LoginActivity ask this activity, after sign-in, to reload the ids and display a menu item.
 */
package com.jalrozo.vpglobal.demo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrozo.vpglobal.demo.service.PlayService;
import com.jalrozo.vpglobal.demo.utils.AppUtils;
import com.jalrozo.vpglobal.demo.utils.SharedPrefUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        NewsFeedFragment.OnFragmentInteractionListener,
        TeamSquadFragment.OnFragmentInteractionListener,
        MatchListTabsFragment.OnFragmentInteractionListener,
        LeagueTableFragment.OnFragmentInteractionListener,
        MatchListFragment.OnFragmentInteractionListener {

    Toolbar toolbar;
    NavigationView navigationView;
    ImageView ivDescriptorLogo;
    TextView tvFBSourceType, tvFBSourceName;
    /**
     * Drawer item to check and show; it starts as the news feed and displayView updates it.
     */
    int  mCheckedDrawerMenuItemId;
    /**
     * Stays true until a resume finds login, team and Facebook source all in place. While true,
     * resumes check the stored sign-in flag and show the checked fragment.
     */
    boolean mInitRun=true;
    //SharedPref names
    public static final String CHECKED_ID = "checked_id";
    public static final String INIT_RUN = "init_run";
    SharedPreferences sPref;
    private AdView mAdView_our;
    private AdView mAdView_partner;
    /**
     * Static, so both interstitials outlive a single instance and setupInterAd creates them once.
     */
    static InterstitialAd mInterstitialAd_our;
    static InterstitialAd mInterstitialAd_partner;
    static final String saveIsFBAuth = "is_fb_auth";

    //Facebook
    private CallbackManager callbackManager;

    /**
     * Static Facebook token and profile shared with other classes. LoginActivity fills the token
     * through setAccessToken after sign-in, and logout clears it.
     */
    public static AccessToken mUserToken;
    public static Profile mProfile;
    public static boolean GlobalLock=false;
    public static int GlobalVP_TeamID;
    public static int GlobalVP_CompID;
    /**
     * Percentage of draws, 0 to 100, that go to the "our" ad units rather than the partner units.
     */
    public static int GlobalVP_Ads_OurPart =50;
    public static String FACEPAGEID;
    public static String GlobalVP_isCyr ="0";

    static boolean savedInstance = false;

    public static void setAccessToken(){
        mUserToken = AccessToken.getCurrentAccessToken();
    }

    public static void setSavedInstance(boolean val){
        savedInstance = val;
    }

    public static void setFacebookProfile(){
        mProfile = Profile.getCurrentProfile();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    public MainActivity() {
    }

    /**
     * Non-empty resource values win and are copied into preferences; empty resources fall back to
     * the saved values. The team and competition strings must parse as integers, or parseInt
     * throws NumberFormatException.
     */
    void setGlobalVariables(){
        String tid=getResources().getString(R.string.vp_team_id);
        if (!tid.equals("")) {
            GlobalVP_TeamID=Integer.parseInt(tid);
            GlobalVP_CompID=Integer.parseInt(getResources().getString(R.string.vp_competition_id));
            SharedPrefUtils.saveVPTeamID(GlobalVP_TeamID, sPref);
            SharedPrefUtils.saveVPCompetitionID(GlobalVP_CompID, sPref);
        } else {
            GlobalVP_TeamID=SharedPrefUtils.loadVPTeamID(sPref);
            GlobalVP_CompID=SharedPrefUtils.loadVPCompetitionID(sPref);
        }
        String fb_page_id=getResources().getString(R.string.fb_page_id);
        if (!fb_page_id.equals("")) {
            FACEPAGEID=fb_page_id;
            SharedPrefUtils.saveFBSourceID(FACEPAGEID, sPref);
        } else {
            FACEPAGEID=SharedPrefUtils.loadFBSourceID(sPref);
        }
    }

    /**
     * Each interstitial is created and starts loading only while its static field is still null,
     * so repeated calls leave existing ads alone.
     */
    static void setupInterAd(Context cnt) {
        if (mInterstitialAd_our == null) {
            mInterstitialAd_our = new InterstitialAd(cnt);
            mInterstitialAd_our.setAdUnitId(cnt.getString(R.string.inter1_vp_ad_id_our));
            AdRequest adInterRequest= new AdRequest.Builder().build();
            mInterstitialAd_our.loadAd(adInterRequest);
        }
        if (mInterstitialAd_partner == null) {
            mInterstitialAd_partner = new InterstitialAd(cnt);
            mInterstitialAd_partner.setAdUnitId(cnt.getString(R.string.inter1_vp_ad_id_partner));
            AdRequest adInterRequest= new AdRequest.Builder().build();
            mInterstitialAd_partner.loadAd(adInterRequest);
        }
    }

    public static void SelectAndShowInterAd(Context cnt){
        Random rand = new Random();
        // nextInt(100) gives 0 to 99. With the share at 50, draws 0 to 49 pick our ad and 50 to 99
        // the partner's; a share of 100 always picks ours and 0 never does.
        int  random = rand.nextInt(100);
        //in percent
        if (random< GlobalVP_Ads_OurPart) {
            //our
            showInterAd(cnt, mInterstitialAd_our);
        } else {
            //partner
            showInterAd(cnt, mInterstitialAd_partner);
        }
    }

    static void showInterAd(Context cnt, final InterstitialAd mInterstitialAd) {
        if (mInterstitialAd!=null) {
            // A loaded ad is shown at once. Otherwise a new load starts, and the listener shows
            // the ad as soon as it arrives.
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            }
            else {
                AdRequest adInterRequest= new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adInterRequest);
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.

                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }
                    }
                });
            }
        }
        else {
            setupInterAd(cnt);
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.

                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            });
        }
    }

    /**
     * Without a current Facebook token it opens LoginActivity and returns false. With one, it
     * copies the token and profile into the static fields and returns true.
     */
    boolean OpenFacebookSession() {
        boolean result=true;

        if (!isFacebookLoggedIn()) {
            savedInstance=false;
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            result=false;
        } else {

            setAccessToken();
            setFacebookProfile();

            if (mProfile!=null) {
            }

        }

        return result;
    }

    boolean ensureIsFBLogged(){
        boolean result = false;

        // On the first run the flag saved by LoginActivity decides: "1" checks the session,
        // anything else goes straight to login. Later runs check the session again only when the
        // static token has been cleared, as logout does.
        if (mInitRun) {

            if (loadIsFBAuth().equals("1")) {
                result=OpenFacebookSession();
            } else {
                savedInstance=false;
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }

        } else {
            if (mUserToken == null) {
                result=OpenFacebookSession();
            }
            else {
                result=true;
            }
        }

        return result;
    }

    @Override
    protected void onResume(){
        super.onResume();

        // Reloaded on every resume, so ids saved while another activity was in front are picked
        // up.
        setGlobalVariables();
        AppEventsLogger.activateApp(this);

        if (ensureIsFBLogged()) {

        //is selected team
        int tid=SharedPrefUtils.loadVPTeamID(sPref);
        // A stored team id of 0 opens the team picker instead of the main content.
        if(tid==0) {
            Intent intent = new Intent(this, TeamSelectActivity.class);
            startActivity(intent);
        } else {

            //Team logo on toolbar
            String drawableName = "logo_" + tid;
            // The logo drawable is looked up by name: team 42 gives "logo_42", and getIdentifier
            // returns 0 when no such drawable exists.
            int resID = getResources().getIdentifier(drawableName, "drawable", getPackageName());
            toolbar.setLogo(resID);
            ivDescriptorLogo.setImageResource(resID);
            //Facebook source type and name
            tvFBSourceName.setText(SharedPrefUtils.loadSearchedFBSourceName(sPref));
            tvFBSourceType.setText(SharedPrefUtils.loadFBSourceType(sPref));


            // An empty Facebook source id opens the source search, passing it the current token
            // string. This relies on mUserToken being set, which a true result from
            // ensureIsFBLogged guarantees.
            if (SharedPrefUtils.loadFBSourceID(sPref).equals("")) {
                Intent intent = new Intent(this, SearchFBsourceActivity.class);
                //pass Session token to future SearchFBsource Activity
                intent.putExtra(SearchFBsourceActivity.FBTOKEN_EXTRA_NAME, mUserToken.getToken());
                startActivity(intent);
            } else {
                //get menu item id and display
                navigationView.setCheckedItem(mCheckedDrawerMenuItemId);

                // The fragment is created only on the first complete run; later resumes keep the
                // fragment already showing and just re-check its drawer item.
                if (mInitRun) {
                    displayView(mCheckedDrawerMenuItemId);
                }
                mInitRun = false;
            }

        }


        }

        //ad
        Random rand = new Random();
        // The banner uses the same percentage draw as the interstitials, showing one AdView and
        // hiding the other.
        int  random = rand.nextInt(100);
        //in percent
        if (random< GlobalVP_Ads_OurPart) {
            //our
            if (mAdView_our!=null) {
                mAdView_partner.setVisibility(View.GONE);
                mAdView_our.setVisibility(View.VISIBLE);
                mAdView_our.resume();
            }
        } else {
            //partner
            if (mAdView_partner!=null) {
                mAdView_partner.setVisibility(View.VISIBLE);
                mAdView_our.setVisibility(View.GONE);
                mAdView_partner.resume();
            }
        }

    }

    @Override
    protected void onPause(){
        super.onPause();
        // Both banners pause here whichever was visible; the chosen one resumes in onResume.
        if (mAdView_our!=null) {
            mAdView_our.pause();
        }
        if (mAdView_partner!=null) {
            mAdView_partner.pause();
        }
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy(){
        savedInstance=false;

        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(br);

        //ad
        if (mAdView_our!=null) {
            mAdView_our.destroy();
        }
        if (mAdView_partner!=null) {
            mAdView_partner.destroy();
        }

        super.onDestroy();
    }

    /**
     * A missing or empty value reads as "0", so only an explicit "1" from LoginActivity counts as
     * signed in.
     */
    String loadIsFBAuth() {
        String savedText = sPref.getString(saveIsFBAuth, "");
        if(savedText.equals("")) savedText="0";
        return savedText;
    }

    public boolean isFacebookLoggedIn() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        return accessToken != null;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Failures in the toolbar, drawer and header setup are passed as their message to
        // AppUtils.writeFileSD instead of stopping onCreate.
        try {


        AppUtils.writeFileSD("onCreate");
        setContentView(R.layout.activity_main);

        //app bar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setLogo(R.drawable.toolbar_icon);
        toolbar.setPadding(0, 0, 0, 0);
        toolbar.setTitleMargin(100, 0, 0, 0);

        //burger menu
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        //nav menu
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        mCheckedDrawerMenuItemId = R.id.nav_news_feed;


        // onResume fills in the drawer header's team logo, source name and source type.
        View nav_header_view=navigationView.getHeaderView(0);
        ivDescriptorLogo=(ImageView)nav_header_view.findViewById(R.id.ivDescriptorLogo);
        tvFBSourceType=(TextView)nav_header_view.findViewById(R.id.tvFBSourceType);
        tvFBSourceName=(TextView)nav_header_view.findViewById(R.id.tvFBSourceName);

        callbackManager = CallbackManager.Factory.create();

        } catch (Exception ex) {
            AppUtils.writeFileSD(ex.getMessage());
        }

        //ad
        mAdView_our =  (AdView) findViewById(R.id.adView_our);
        mAdView_partner =  (AdView) findViewById(R.id.adView_partner);
        AdRequest adRequest_our= new AdRequest.Builder().build();
        AdRequest adRequest_partner= new AdRequest.Builder().build();
        mAdView_our.loadAd(adRequest_our);
        mAdView_partner.loadAd(adRequest_partner);
        // Starts loading both interstitials now, so SelectAndShowInterAd usually finds one ready.
        setupInterAd(this);



        br = new BroadcastReceiver() {
            // действия при получении сообщений
            public void onReceive(Context context, Intent intent) {

                    String action = intent.getAction();
                    if (AppUtils.BROADCAST_ACTION_update_main_activity.equals(action)) {
                        // LoginActivity sends this action with the news feed id after sign-in. The
                        // ids are reloaded first so the new fragment sees current values.
                        int menu_item_id = intent.getIntExtra(AppUtils.BROADCAST_EXTRA_menu_item_id, R.id.nav_news_feed);
                        setGlobalVariables();
                        displayView(menu_item_id);
                    }

            } };


        // создаем фильтр для BroadcastReceiver
        IntentFilter intFilt = new IntentFilter();
            // регистрируем (включаем) BroadcastReceiver
            intFilt.addAction(AppUtils.BROADCAST_ACTION_update_main_activity);
            registerReceiver(br, intFilt);

        //start Service in background
        startService(new Intent(this, PlayService.class));
    }

    BroadcastReceiver br;


    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only otherwise leaves the activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        displayView(item.getItemId());
        return true;
    }

    public void displayView(int viewId) {

        Fragment fragment = null;
        String title = getString(R.string.app_name);

        // Stored first so the chosen item is remembered. The activity-starting cases below
        // overwrite it with the item to check on return.
        mCheckedDrawerMenuItemId=viewId;

        switch (viewId) {

            case R.id.nav_news_feed:
                fragment = new NewsFeedFragment();
                title = getResources().getString(R.string.nav_title_feed);
                break;

            case R.id.nav_team_squad:
                fragment = new TeamSquadFragment();
                title = getResources().getString(R.string.nav_title_squad);
                break;
            case R.id.nav_fixtures:
                fragment = new MatchListTabsFragment();
                title = getResources().getString(R.string.nav_title_fixtures_results);
                break;
            case R.id.nav_league_table:
                fragment = new LeagueTableFragment();
                title = getResources().getString(R.string.nav_title_league_table);
                break;

            // Entries that open another activity leave fragment null, so the content frame is not
            // replaced and the title falls back to the app name.
            case R.id.nav_set_team:
                Intent intent = new Intent(this , TeamSelectActivity.class);
                savedInstance=false;
                startActivity(intent);
                mCheckedDrawerMenuItemId=R.id.nav_team_squad;
                break;
            case R.id.nav_set_fbsource:
                intent = new Intent(this , SearchFBsourceActivity.class);
                // Relies on mUserToken; after logout it stays null until a resume copies the token
                // again.
                intent.putExtra(SearchFBsourceActivity.FBTOKEN_EXTRA_NAME, mUserToken.getToken());
                savedInstance=false;
                startActivity(intent);
                mCheckedDrawerMenuItemId=R.id.nav_news_feed;
                break;
            case R.id.nav_logout:
                // Clearing the static token makes the next resume check the session again, which
                // opens LoginActivity while no Facebook token exists.
                LoginManager.getInstance().logOut();
                mUserToken = null;
                savedInstance=false;
                intent = new Intent(this , LoginActivity.class);
                startActivity(intent);
                mCheckedDrawerMenuItemId=R.id.nav_news_feed;
                break;

            default:
                break;
        }

        if (fragment != null) {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment);
            // commitAllowingStateLoss lets the swap go through even after state was saved, as when
            // the broadcast arrives while this activity is in the background; the change may then
            // be lost if the activity is recreated.
            ft.commitAllowingStateLoss();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Closes the drawer after every choice, including those that open another activity.
        drawer.closeDrawer(GravityCompat.START);

    }



}
