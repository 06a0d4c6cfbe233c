/*
 * Covers LoginActivity's Facebook sign-in under Robolectric. signInAsAnn clicks the login image
 * and checks that FacebookActivity was started. It then feeds back a successful result built by
 * FacebookLoginAnswer.signedIn with Ann's token, sets her Profile, and returns the first toast,
 * the greeting. The tests check the stored flags after a first sign-in, a repeat sign-in after
 * logout, a sign-in whose profile never comes, and logout from MainActivity's drawer.
 */
package com.jalrozo.vpglobal.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.Profile;
import com.facebook.login.FacebookLoginAnswer;
import com.facebook.login.LoginManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class SignInTest extends Host {

    /** the fan taps the login button, Facebook signs Ann in and her profile follows; answers the greeting */
    String signInAsAnn(LoginActivity login) {
        // Cleared so that a toast from an earlier step cannot satisfy the wait below.
        ShadowToast.reset();
        login.findViewById(R.id.ivFBlogin).performClick();
        Intent facebook = shadowOf(login).getNextStartedActivity();
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        // The token's user id 10001 matches the Profile set below, and the publish_actions
        // permission is granted with it.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, FacebookLoginAnswer.signedIn(
                new AccessToken("ann-token", app().getString(R.string.facebook_app_id), "10001",
                        Arrays.asList("publish_actions"), null, null, null, null)));
        // Android destroys a finished screen before Facebook's answer to the profile request comes
        if (login.isFinishing()) close(login);
        // The profile is set only after the result, so the greeting has to wait for it.
        Profile.setCurrentProfile(new Profile("10001", "Ann", null, "Lee", "Ann Lee", null));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void newFanIsRegisteredGreetedAndGoesOnToPickATeam() {
        LoginActivity login = follow(startMain(), LoginActivity.class);
        assertEquals("Hi Ann Lee !", signInAsAnn(login));
        assertTrue(login.isFinishing());
        // The flag is stored as the string "1"; the cancelled case expects "0".
        assertEquals("1", prefs.getString("is_fb_auth", ""));
        assertEquals("Ann Lee", prefs.getString("user_name", ""));

        // Ann now has no team, so MainActivity is expected to lead on to TeamSelectActivity.
        follow(startMain(), TeamSelectActivity.class);
    }

    @Test
    public void knownFanIsGreetedWithoutASecondRegistration() {
        signInAsAnn(follow(startMain(), LoginActivity.class));
        // Logging out clears the token, so MainActivity leads to LoginActivity again for the
        // second sign-in.
        LoginManager.getInstance().logOut();
        // a second Registration of the same login would answer 0: "Can't sign up"
        assertEquals("Hi Ann Lee !", signInAsAnn(follow(startMain(), LoginActivity.class)));
    }

    @Test
    public void cancelledSignInIsNotAuthenticated() {
        // The profile and the flag are set as if Ann had signed in before, so that their reset can
        // be seen.
        Profile.setCurrentProfile(new Profile("10001", "Ann", null, "Lee", "Ann Lee", null));
        prefs.edit().putString("is_fb_auth", "1").commit();
        LoginActivity login = follow(startMain(), LoginActivity.class);
        ShadowToast.reset();
        login.findViewById(R.id.ivFBlogin).performClick();
        // Clearing the profile before settling means no profile ever arrives; the flag must turn
        // to "0" and no greeting may appear.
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
        // Logging out from the drawer must leave no current Facebook token.
        assertNull(AccessToken.getCurrentAccessToken());
        follow(main, LoginActivity.class);
    }
}
