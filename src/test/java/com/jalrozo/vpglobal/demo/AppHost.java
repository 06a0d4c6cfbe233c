package com.jalrozo.vpglobal.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standins.StandIns;

/**
 * The app's host here (Robolectric needs a JUnit runner): launches MainActivity with the settings pointing at the
 * stand-ins already running at -Dstandins (default http://127.0.0.1:8090) and prints what the screen it lands on holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void launch() throws Exception {
        StandIns.settings(System.getProperty("standins", "http://127.0.0.1:8090")).forEach(System::setProperty);
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // MainActivity may start another screen at once, such as the login. If so, that screen is
        // built from the same intent and printed in its place.
        if (next != null) {
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        System.out.println(screen.getClass().getSimpleName() + ": " + Host.texts(screen.getWindow().getDecorView()));
    }
}
