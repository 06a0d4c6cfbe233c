package com.jalrozo.vpglobal.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends Host {

    /** the fan taps the login button, Facebook signs Ann in; answers the greeting */
    String signInAsAnn(LoginActivity login) {
        ShadowToast.reset();
        login.findViewById(R.id.ivFBlogin).performClick();
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        facebookSignsIn("ann-token", "10001", "Ann", "Lee");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newFanIsRegisteredGreetedAndGoesOnToPickATeam() {
        LoginActivity login = follow(startMain(), LoginActivity.class);
        assertEquals("Hi Ann Lee !", signInAsAnn(login));
        assertTrue(login.isFinishing());
        assertEquals("1", prefs.getString("is_fb_auth", ""));
        assertEquals("Ann Lee", prefs.getString("user_name", ""));

        follow(startMain(), TeamSelectActivity.class);
    }

    @Test
    public void knownFanIsGreetedWithoutASecondRegistration() {
        signInAsAnn(follow(startMain(), LoginActivity.class));
        LoginManager.getInstance().logOut();
        // a second Registration of the same login would answer 0: "Can't sign up"
        assertEquals("Hi Ann Lee !", signInAsAnn(follow(startMain(), LoginActivity.class)));
    }

    @Test
    public void cancelledSignInIsNotAuthenticated() {
        Profile.setCurrentProfile(new Profile("10001", "Ann", null, "Lee", "Ann Lee", null));
        prefs.edit().putString("is_fb_auth", "1").commit();
        LoginActivity login = follow(startMain(), LoginActivity.class);
        ShadowToast.reset();
        login.findViewById(R.id.ivFBlogin).performClick();
        Profile.setCurrentProfile(null);
        settle();
        assertEquals("0", prefs.getString("is_fb_auth", ""));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logOutFromTheDrawerSignsOutAndOpensLogin() {
        annWithArsenal(true);
        MainActivity main = startMain();
        drawer(main, R.id.nav_logout);
        assertNull(AccessToken.getCurrentAccessToken());
        follow(main, LoginActivity.class);
    }
}
