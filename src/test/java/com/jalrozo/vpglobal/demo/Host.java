package com.jalrozo.vpglobal.demo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.graphics.drawable.Drawable;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.Profile;
import com.jalrozo.vpglobal.demo.utils.SharedPrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowViewRootImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standins.StandIns;

/** What the tests share: the stand-ins the app is pointed at, a signed-in fan, and waiting for the app's threads. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {

    @BeforeClass
    public static void pointTheAppAtTheStandIns() throws Exception {
        for (Map.Entry<String, String> setting : StandIns.settings(StandIns.start(0)).entrySet()) {
            System.setProperty(setting.getKey(), setting.getValue());
        }
    }

    Application app;
    SharedPreferences prefs;

    @Before
    public void freshStandIns() throws Exception {
        StandIns.reset();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
    }

    @After
    public void signOut() {
        // what a test leaves open goes, so that its listeners don't hear the next test
        for (ActivityController<?> activity : started) {
            try {
                activity.destroy();
            } catch (RuntimeException e) {
                // already gone
            }
        }
        started.clear();
        // These are static and outlive the test, so an earlier sign-in would carry over to the
        // next test.
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
        MainActivity.mUserToken = null;
    }

    /** Facebook's answer to the sign-in, as its SDK keeps it */
    static void facebookSignsIn(String token, String userId, String first, String last) {
        // The token is made for the app's own Facebook application id.
        AccessToken.setCurrentAccessToken(new AccessToken(token, app().getString(R.string.facebook_app_id), userId,
                null, null, null, null, null));
        Profile.setCurrentProfile(new Profile(userId, first, null, last, first + " " + last, null));
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static final String ARSENAL_PAGE = "20669912712";

    /** Ann, signed in before, with a team (0: none) and her Facebook source (null: none) chosen */
    void annSignedIn(int team, int competition, String source) {
        facebookSignsIn("ann-token", "10001", "Ann", "Lee");
        // Marks the Facebook sign-in as already done in the app's preferences.
        prefs.edit().putString("is_fb_auth", "1").commit();
        SharedPrefUtils.saveVPTeamID(team, prefs);
        SharedPrefUtils.saveVPCompetitionID(competition, prefs);
        if (source != null) {
            SharedPrefUtils.saveFBSourceID(source, prefs);
            SharedPrefUtils.saveSearchedFBSourceName("Arsenal", prefs);
            SharedPrefUtils.saveFBSourceType("page", prefs);
        }
    }

    void annWithArsenal(boolean withSource) {
        annSignedIn(119, 9, withSource ? ARSENAL_PAGE : null);
    }

    /**
     * Every activity built through start, so signOut can destroy it and close can find it.
     */
    static final List<ActivityController<?>> started = new ArrayList<>();

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> activity = Robolectric.buildActivity(type, intent);
        started.add(activity);
        T shown = activity.setup().get();
        // the window of the activity in front is visible and has the focus, as on a device
        ViewRootImpl window = shown.getWindow().getDecorView().getViewRootImpl();
        window.dispatchAppVisibility(true);
        ((ShadowViewRootImpl) Shadow.extract(window)).callWindowFocusChanged(true);
        return shown;
    }

    /** Ann, with Arsenal and its page chosen, opens Fixtures & results from the drawer */
    MainActivity openFixtures() {
        annWithArsenal(true);
        MainActivity main = startMain();
        drawer(main, R.id.nav_fixtures);
        return main;
    }

    static MainActivity startMain() {
        return start(MainActivity.class, null);
    }

    /** the fan leaves an activity */
    static void close(Activity activity) {
        // A copy, since entries are removed while iterating.
        for (ActivityController<?> controller : new ArrayList<>(started)) {
            if (controller.get() == activity) {
                // The same order Android goes through when an activity is left and finished.
                controller.pause().stop().destroy();
                started.remove(controller);
            }
        }
    }

    /** the fan comes back to an activity that started another */
    static void comeBack(Activity activity) {
        for (ActivityController<?> controller : started) {
            // Pausing then resuming runs onResume again, as on a return to the screen.
            if (controller.get() == activity) controller.pause().resume();
        }
    }

    /** the activity that the given one started last, started the way Android would */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started activity is of the given type.
        assertTrue("started: " + next, next != null && next.getComponent().getClassName().equals(type.getName()));
        return start(type, next);
    }

    /** idles the main looper until the app's background work has shown what the condition waits for */
    static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 s of real time. Each round moves the main looper 20 ms and sleeps 20
        // ms, so posted results arrive and background threads get time.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** lets the app's threads run a while, for what must not happen */
    static void settle() {
        // At least 700 ms of real time with the looper kept running. It waits for nothing in
        // particular.
        long end = System.currentTimeMillis() + 700;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** the fan taps an item of the drawer */
    static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** the view the list's adapter makes for a row */
    static View row(ListView list, int position) {
        // A fresh view every call, with no view to reuse. It shows the adapter's data now, and
        // clicks on it run the listeners the adapter sets.
        return list.getAdapter().getView(position, null, list);
    }

    /** the resource a drawable was made from */
    static int resource(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    /** the texts a row shows, in layout order, visible views only */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view, and everything under it, adds no texts.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
