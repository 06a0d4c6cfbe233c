/*
 * Signs the user in with Facebook, then logs into or registers with the app's backend under an
 * identity built from the Facebook profile. A button click asks for publish permission through
 * LoginManager. The result comes back through onActivityResult into the CallbackManager, whose
 * success callback caches the token in MainActivity and broadcasts a request to show the news
 * feed. Separately, the ProfileTracker hands the new profile to handleLoginAction. It records the
 * sign-in flag, runs the backend login (and registration if that fails) on a worker thread, then
 * shows a greeting or error toast and closes the activity.
 */
package com.jalrozo.vpglobal.demo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.jalrozo.vpglobal.demo.utils.AppUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class LoginActivity extends FragmentActivity  {

        /**
         * Default shared preferences, assigned at the end of onCreate; saveUserName and
         * saveIsFBAuth need it to be set before they run.
         */
        SharedPreferences sPref;

        final String SAVED_UserName = "user_name";

        private enum PendingAction {
            NONE,
            POST_PHOTO,
            POST_STATUS_UPDATE
        }

        /**
         * Only the login button sets this, so handleLoginAction ignores profile changes the button
         * did not start. It is cleared once a non-null profile has been handled, so a later
         * profile change does not repeat the backend login.
         */
        boolean isFacebookLoginClicked = false;
        private final String PENDING_ACTION_BUNDLE_KEY = "com.jalrozo.vpglobal.arsenal.LoginActivity:PendingAction";
        /**
         * Written to the saved-instance bundle by name and restored in onCreate. While it is not
         * NONE, a cancelled or refused login shows the alert and resets it.
         */
        private PendingAction pendingAction = PendingAction.NONE;

        private ViewGroup controlsContainer;
        private Button ivFBlogin;
        private CallbackManager callbackManager;
        private ProfileTracker profileTracker;

        /**
         * Of the share results, only errors reach showResult, with the error message as the text.
         */
        private FacebookCallback<Sharer.Result> shareCallback =
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        String title="error";
                        String alertMessage = error.getMessage();
                        showResult(title, alertMessage);
                    }

                    @Override
                    public void onSuccess(Sharer.Result result) {
                    }

                    private void showResult(String title, String alertMessage) {
                    }

                };


        private static final String PERMISSION = "publish_actions";


        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_login);
            //getHash.. do not remove!!
            Context cnt=getApplicationContext();
            // Computes the Base64 SHA digest of the signing certificate for the package named
            // inside getHashKey.
            String resp=getHashKey(cnt);

            // This same CallbackManager must receive onActivityResult below, or the login
            // callbacks never fire.
            this.callbackManager = CallbackManager.Factory.create();

            LoginManager loginManager = LoginManager.getInstance();

            loginManager.registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {

                            // A token means the sign-in succeeded. MainActivity copies the current
                            // token into its static field, and its receiver switches to the news
                            // feed.
                            if (loginResult.getAccessToken()!=null) {
                                MainActivity.setAccessToken();
                                Intent intent = new Intent(AppUtils.BROADCAST_ACTION_update_main_activity);
                                intent.putExtra(AppUtils.BROADCAST_EXTRA_menu_item_id, R.id.nav_news_feed);
                                sendBroadcast(intent);
                                // the profile comes after the sign-in: handleLoginAction finishes once it has it
                            }

                        }



                        @Override
                        public void onCancel() {
                            // The alert appears only when an action was pending; a cancellation
                            // with nothing pending is silent.
                            if (pendingAction != PendingAction.NONE) {
                                showAlert();
                                pendingAction = PendingAction.NONE;
                            }
                        }

                        @Override
                        public void onError(FacebookException exception) {

                            // Only authorization failures count as refused permission; other
                            // Facebook errors are not acted on here.
                            if (pendingAction != PendingAction.NONE
                                    && exception instanceof FacebookAuthorizationException) {
                                showAlert();
                                pendingAction = PendingAction.NONE;
                            }
                        }

                        private void showAlert() {
                            new AlertDialog.Builder(LoginActivity.this)
                                    .setTitle("cancelled")
                                    .setMessage("permission_not_granted")
                                    .setPositiveButton("ok", null)
                                    .show();
                        }

                    });

            // Called with the new profile whenever the current Facebook profile changes; this is
            // how handleLoginAction learns the user's name and id after sign-in.
            profileTracker = new ProfileTracker() {
                @Override
                protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                    handleLoginAction(currentProfile);
                }
            };

            if (savedInstanceState != null) {
                // The bundle holds the enum constant's name written by onSaveInstanceState, so
                // valueOf maps it back to the same constant.
                String name = savedInstanceState.getString(PENDING_ACTION_BUNDLE_KEY);
                pendingAction = PendingAction.valueOf(name);
            }

            ivFBlogin=(Button)findViewById(R.id.ivFBlogin);
            ivFBlogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Marks the sign-in as started by the user before the permission request goes
                    // out, so the profile change that follows is handled.
                    isFacebookLoginClicked = true;
                    LoginManager loginManager = LoginManager.getInstance();
                    loginManager.logInWithPublishPermissions(LoginActivity.this, Arrays.asList(PERMISSION));
                }
            });
            sPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        }

        /**
         * After a click, a null profile stores "0" and a non-null one stores "1". On its first
         * resume, MainActivity reads this flag to decide whether to check the Facebook session or
         * send the user back here.
         */
        void handleLoginAction(Profile currentProfile){
            if (currentProfile==null&&isFacebookLoginClicked) saveIsFBAuth("0");
            //logged in once
            if (currentProfile!=null&&isFacebookLoginClicked) {
                saveIsFBAuth("1");
                isFacebookLoginClicked=false;

                String ln=currentProfile.getLastName();
                String fn=currentProfile.getFirstName();
                String sid=currentProfile.getId();
                // This string is both the backend login and the password. For id "123", first name
                // "Ann" and last name "Lee" it is "FB_123_Ann_Lee", and the display name is "Ann
                // Lee".
                final String fblogin="FB_"+sid+"_"+fn+"_"+ln;
                final String uname=fn+" "+ln;

                    Thread t = new Thread() {
                        public void run() {
                            String al=AttemptLogin(fblogin, fblogin, uname);
                            // AttemptLogin returns the cant_signin text both when the backend
                            // answers "false" and when the call throws. Either case falls through
                            // to registration, using the same string as login, email and password.
                            if (al.equals(getString(R.string.cant_signin))){
                                al=AttemptRegistration(fblogin, fblogin, fblogin, uname);
                            }
                        final String ans=al;
                                // Toast and finish are posted to the UI thread. The activity
                                // closes whatever the outcome, and the toast shows either the
                                // greeting or the failure text.
                                runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(getApplicationContext(),ans,Toast.LENGTH_LONG).show();
                                finish();
                            }
                        });
                        }
                    };
                    t.start();

            }
        }


        /**
         * Hashes the first signing certificate of the named package with the "SHA" MessageDigest
         * and returns it Base64-encoded; Base64.DEFAULT ends the text with a newline. Returns the
         * empty string when the package is not installed, the algorithm is unavailable or no
         * signature is listed.
         */
        public String getHashKey(Context context) {


            String key = "";
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.jalrozo.vpglobal.arsenal",
                        PackageManager.GET_SIGNATURES);

                // only the first signature is used
                for (Signature signature : packageInfo.signatures) {
                    MessageDigest md = MessageDigest.getInstance("SHA");
                    md.update(signature.toByteArray());
                    key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                    break;
                }

                return key;

            } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
                return key;
            }
        }

        @Override
        protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The key is written on every save, so a bundle from this activity always has a name
            // for onCreate to restore.
            outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());

        }

        @Override
        protected void onResume() {
            super.onResume();
            // Facebook app-event activation, paired with deactivation in onPause.
            AppEventsLogger.activateApp(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            AppEventsLogger.deactivateApp(this);
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Stops profile callbacks so handleLoginAction is no longer called for a destroyed
            // activity.
            profileTracker.stopTracking();
        }



        @Override
        protected void onActivityResult(
                int requestCode,
                int resultCode,
                Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Passes the Facebook login result on to the callbacks registered in onCreate.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        /**
         * Registration succeeds only when the backend returns exactly "1". The name is then saved,
         * and the result is the hi string, a space, the name and " !". Any other reply, or an
         * exception, yields the cant_signup text.
         */
        public String AttemptRegistration(String login, String email, String pass, String username) {
            String resp = "";
            CallSoap cs = new CallSoap();
            try {
                resp = cs.CallRegistration(login, pass, email);
                if (!resp.equals("1")) {
                    resp = getString(R.string.cant_signup);
                } else {

                    resp = getString(R.string.hi) + " " + username + " !";
                    saveUserName(username);

                }

            } catch (Exception e) {
                e.printStackTrace();
                resp = getString(R.string.cant_signup);
            }
            return resp;
        }

        /**
         * Any reply other than "false" counts as valid: the name is saved and the hi string, the
         * name and " !" are returned. A reply of "false" or an exception gives the cant_signin
         * text, which handleLoginAction compares against to decide on registration.
         */
        public String AttemptLogin(String login, String pass, String uname) {
            String resp = "";
            CallSoap cs = new CallSoap();
            try {
                resp = cs.CallIsValid(login, pass);
                if (resp.equals("false")) {
                    resp = getString(R.string.cant_signin);
                } else {
                    resp = getString(R.string.hi) + " " + uname + " !";

                    saveUserName(uname);

                }

            } catch (Exception e) {
                e.printStackTrace();
                resp = getString(R.string.cant_signin);
            }
            return resp;
        }

        /**
         * commit writes synchronously on the calling thread, here the login worker thread.
         */
        void saveUserName(String unm) {
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString(SAVED_UserName, unm);
            ed.commit();
        }

        /**
         * The "is_fb_auth" key matches the one MainActivity.loadIsFBAuth reads.
         */
        void saveIsFBAuth(String isAuth) {
            SharedPreferences.Editor ed = sPref.edit();
            ed.putString("is_fb_auth", isAuth);
            ed.commit();
        }




}
