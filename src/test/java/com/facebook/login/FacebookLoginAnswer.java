package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

import java.util.HashSet;

/** What FacebookActivity hands back to the app when Facebook has signed the fan in (the SDK's own classes) */
public class FacebookLoginAnswer {

    /**
     * Builds the result Intent that LoginFragment hands back. The request asks for exactly the
     * token's permissions, so the sign-in reads as fully granted.
     */
    public static Intent signedIn(AccessToken token) {
        LoginClient.Request request = new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK,
                new HashSet<>(token.getPermissions()), DefaultAudience.FRIENDS, token.getApplicationId(), "auth");
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request, token));
    }
}
