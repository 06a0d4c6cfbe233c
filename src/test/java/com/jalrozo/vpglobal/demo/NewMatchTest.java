/*
 * Checks the periodic match check that PeriodicalAlarm runs under Robolectric. alarmFiresAfter
 * puts team 119 and a last-match id into the shared preferences, calls the receiver's onReceive
 * directly, and waits until the stored id reads 5202, the latest match the check is expected to
 * find. One test reads the posted notification and follows its content intent into MatchActivity.
 * Another expects no notification when the stored id is 0 or already 5202. A third sends a boot
 * intent and checks that the started PlayService schedules a repeating alarm aimed back at
 * PeriodicalAlarm.
 */
package com.jalrozo.vpglobal.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.jalrozo.vpglobal.demo.service.PeriodicalAlarm;
import com.jalrozo.vpglobal.demo.service.PlayService;
import com.jalrozo.vpglobal.demo.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.List;

public class NewMatchTest extends Host {

    /**
     * Read fresh from the shadow of the notification manager on each call, so each call reflects
     * every notification posted up to that moment.
     */
    List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Arsenal chosen, the match id saved at the last check; the alarm fires and the check has saved the latest id */
    void alarmFiresAfter(int savedMatchId) {
        // 119 is the id that TeamTest shows being saved when Arsenal is picked.
        SharedPrefUtils.saveVPTeamID(119, prefs);
        SharedPrefUtils.saveLastMatchID(savedMatchId, prefs);
        new PeriodicalAlarm().onReceive(app, new Intent(app, PeriodicalAlarm.class));
        // The wait ends only once the check has stored 5202, so the assertions after it see the
        // finished check rather than racing it.
        waitFor(() -> SharedPrefUtils.loadLastMatchID(prefs) == 5202);
        settle();
    }

    @Test
    public void aNewMatchIsNotifiedAndOpensItsMatchScreen() {
        // 5201 differs from the 5202 the check finds, which is the case that must produce a
        // notification.
        alarmFiresAfter(5201);
        assertEquals(1, notifications().size());
        Notification notification = notifications().get(0);
        assertEquals("Arsenal 3-1 Chelsea", shadowOf(notification).getContentTitle());
        assertEquals("Rate your team", shadowOf(notification).getContentText());

        // The shadow of the PendingIntent gives back the intent the notification would launch, so
        // its extras can be read and the activity started without a tap.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MatchActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(5202, open.getIntExtra("ID", 0));
        assertTrue(open.getStringExtra("raw_protocol").contains("\"MatchLineups\""));
        MatchActivity match = start(MatchActivity.class, open);
        waitFor(() -> ((ViewPager) match.findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals(Arrays.asList("Alex Lacombe", "12'"), MatchTest.rows(MatchTest.tab(match, 0)).get(3));
    }

    @Test
    public void theSameMatchOrAFirstCheckIsNotNotified() {
        // A stored id of 0 is the first-check case and a stored 5202 equals the latest match;
        // neither of the two runs may post anything.
        alarmFiresAfter(0);
        alarmFiresAfter(5202);
        assertEquals(0, notifications().size());
    }

    @Test
    public void afterABootTheServiceSetsTheTwoHourlyAlarm() {
        // A BOOT_COMPLETED action takes the receiver's other branch and starts PlayService, which
        // Robolectric only records.
        new PeriodicalAlarm().onReceive(app, new Intent("android.intent.action.BOOT_COMPLETED"));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(PlayService.class.getName(), service.getComponent().getClassName());

        // The recorded start does not run the service, so create and then startCommand are driven
        // by hand, in lifecycle order.
        Robolectric.buildService(PlayService.class, service).create().startCommand(0, 1);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // 2 * 60 * 60 * 1000 = 7,200,000 ms, two hours between firings.
        assertEquals(2 * 60 * 60 * 1000, alarm.getIntervalMs());
        assertEquals(PeriodicalAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }
}
