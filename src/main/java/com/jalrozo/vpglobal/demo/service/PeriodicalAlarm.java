/*
 * A broadcast receiver that checks whether the saved team has a newer last match than the one
 * stored in preferences and, if so, posts a notification that opens MatchActivity for that match.
 * onReceive loads the default SharedPreferences into sPref, starts PlayService after a boot
 * broadcast, and, when a network is up, runs NewMatchChecker on a new thread. That thread calls
 * PingLastMatchID, which fetches and stores the latest match ID and, on a change, fills match_item
 * and raw_protocol from the match protocol. MakeMatchNotification reads those two fields, so it
 * must run after PingLastMatchID on the same instance. SetAlarm and CancelAlarm schedule and
 * remove the repeating broadcast aimed at this class.
 */
package com.jalrozo.vpglobal.demo.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.jalrozo.vpglobal.demo.CallJson;
import com.jalrozo.vpglobal.demo.MatchActivity;
import com.jalrozo.vpglobal.demo.R;
import com.jalrozo.vpglobal.demo.data.MatchListItem;
import com.jalrozo.vpglobal.demo.utils.AppUtils;
import com.jalrozo.vpglobal.demo.utils.SharedPrefUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PeriodicalAlarm extends BroadcastReceiver {

    /**
     * Fixed notification ID, so a newer match notification replaces the previous one instead of
     * stacking.
     */
    private static final int NOTIFY_NM_ID = 1;
    private static final int NOTIFY_CM_ID = 2;

    /**
     * Assigned at the start of onReceive, before the worker thread starts, because PingLastMatchID
     * reads and writes it.
     */
    SharedPreferences sPref;
    /**
     * Stays null until PingLastMatchID parses a protocol; while it is null MakeMatchNotification
     * posts nothing.
     */
    MatchListItem match_item = null;
    /**
     * Full protocol JSON text, handed to MatchActivity as an extra so it has the whole response.
     */
    String raw_protocol = "";

    /**
     * Returns false when there is no active network, otherwise true for a network that is
     * connected or still connecting.
     */
    boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else
            return ni.isConnectedOrConnecting();
    }


    @Override
    public void onReceive(Context context, Intent intent) {
        sPref = PreferenceManager.getDefaultSharedPreferences(context);

        // An alarm broadcast carries no action, so equals is false for it and only the match check
        // below runs.
        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            Intent svcIntent = new Intent(context, PlayService.class);
            context.startService(svcIntent);
        }

        // The check runs for boot and alarm broadcasts alike, but only with a network, because
        // PingLastMatchID goes online.
        boolean isConnected = isNetworkConnected(context);
        if (isConnected) {
            NewMatchChecker(context);
        }

    }

    // Создание и запуск потока
    void NewMatchChecker(final Context context) {
        // onReceive runs on the main thread, so the network calls are moved to a plain thread;
        // onReceive returns as soon as the thread starts.
        new Thread(new Runnable() {
            public void run() {
                // Проверим есть ли новый матч
                if (PingLastMatchID()) {
                    Log.d("myLogs", "------ New Match Notification ------");
                    MakeMatchNotification(context);
                }
            }
        }).start();

    }

    public  void MakeMatchNotification(Context context) {

        String title, text;
        // Предусмотрим интент для открытия приложения
        Intent snIntent = new Intent(context, MatchActivity.class);
        // match_item is created before its fields are parsed, so after a JSONException it holds
        // whichever setters had already run.
        if (match_item != null) {
            snIntent.putExtra("ID", match_item.getID());
            snIntent.putExtra("CompID", match_item.getCompID());
            snIntent.putExtra("T1ID", match_item.getT1ID());
            snIntent.putExtra("T2ID", match_item.getT2ID());
            snIntent.putExtra("T1Goals", match_item.getT1Goals());
            snIntent.putExtra("T2Goals", match_item.getT2Goals());
            // Parts are joined without padding, e.g. day 5 and month 3 give an extra starting
            // "5/3/".
            snIntent.putExtra("date", match_item.getMatchDay() + "/" + match_item.getMatchMonth() + "/" + match_item.getMatchYear());
            snIntent.putExtra("CompName", match_item.getCompName());
            snIntent.putExtra("Team1Name", match_item.getTeam1Name());
            snIntent.putExtra("Team2Name", match_item.getTeam2Name());
            snIntent.putExtra("raw_protocol", raw_protocol);

            // Title is the score line, e.g. names A and B with goals 2 and 1 give "A 2-1 B".
            title = match_item.getTeam1Name() + " " + match_item.getT1Goals() + "-" + match_item.getT2Goals() + " " + match_item.getTeam2Name();
            text = context.getResources().getString(R.string.rate_your_team);
            // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with request code 0, so tapping
            // opens this match's extras, not a previous one's.
            PendingIntent pending =  PendingIntent.getActivity(context, 0, snIntent, PendingIntent.FLAG_CANCEL_CURRENT);

            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Auto-cancel removes the notification once it is tapped.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle(title)
                            .setContentText(text)
                            .setSound(uri)
                            .setAutoCancel(true)
                            .setContentIntent(pending);


            NotificationManager mNotifyMgr = (NotificationManager) context.
                    getSystemService(Context.NOTIFICATION_SERVICE);

            // Создаем уведомление
            mNotifyMgr.notify(NOTIFY_NM_ID, mBuilder.build() );
        }
    }

    /////////////////////////////////////////////////////////////
    boolean PingLastMatchID() {
        // A teamID of 0 or less means no team is set; the method then returns false without going
        // online.
        int teamID = SharedPrefUtils.loadVPTeamID(sPref);
        // 0 here means no match ID was stored yet; the comparison below treats that as a first
        // run.
        int lmID_old = SharedPrefUtils.loadLastMatchID(sPref);
        int lmID_new;
        boolean result = false;

        if (teamID > 0) {
            ////////////////////// делаем тащиловку
            try {
                lmID_new = getLastMatchID(teamID);
                // The new ID is saved before comparing, so one change notifies once, not on every
                // alarm.
                SharedPrefUtils.saveLastMatchID(lmID_new, sPref);
            } catch (Exception e) {
                // On any failure the old ID is used, which makes the comparison below see no
                // change.
                lmID_new = lmID_old;
                e.printStackTrace();
            }
            ////////////////////// сравниваем
            if (lmID_old != lmID_new && lmID_old != 0) {
                Log.d("myLogs", "------ New Match N changed " + lmID_old + " -> " + lmID_new + " ------");

                // Тут вызываем весь протокол матча!
                JSONObject resp = AppUtils.getMatchProtocol(lmID_new, "0");
                if (resp != null) {
                    raw_protocol = resp.toString();
                    try {
                        match_item = new MatchListItem();
                        match_item.setID(resp.getInt("ID"));
                        match_item.setT1ID(resp.getInt("T1ID"));
                        match_item.setT2ID(resp.getInt("T2ID"));
                        match_item.setMatchDay(resp.getInt("MatchDay"));
                        match_item.setMatchMonth(resp.getInt("MatchMonth"));
                        match_item.setMatchYear(resp.getInt("MatchYear"));
                        match_item.setTeam1Name(resp.getString("Team1Name"));
                        match_item.setTeam2Name(resp.getString("Team2Name"));
                        match_item.setT1Goals(resp.getInt("T1Goals"));
                        match_item.setT2Goals(resp.getInt("T2Goals"));
                        match_item.setAreaID(resp.getInt("AreaID"));
                        match_item.setCompID(resp.getInt("CompID"));
                        match_item.setCompName(resp.getString("CompName"));
                        match_item.setMatchStatusID(resp.getInt("MatchStatusID"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // no protocol yet: the next check finds the match new again
                    SharedPrefUtils.saveLastMatchID(lmID_old, sPref);
                }
                // True whenever the ID changed, even if the protocol was null or failed to parse;
                // MakeMatchNotification then posts only if match_item is non-null.
                result = true;
            }
        }
        return result;
    }


    /////////////////////////////////////////////////////////////
    public static int getLastMatchID(int team_id) {
        // Any exception from CallJson propagates to PingLastMatchID's catch.
        CallJson cj = new CallJson();
        int last_match_id = cj.getMidByTid(team_id);
        return  last_match_id;
    }
/////////////////////////////////////////////////////////////
    public void SetAlarm(Context context)
    {
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, PeriodicalAlarm.class);
        // Request code 0 and flags 0; CancelAlarm builds an equal intent and code so it gets the
        // same PendingIntent. The first trigger is the current time, so a check fires right away;
        // the interval is 7,200,000 ms, and RTC_WAKEUP wakes the device.
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
        // every 2 hours
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 2 * 60 * 60 * 1000, pi);
    }

    public void CancelAlarm(Context context)
    {
        Intent intent = new Intent(context, PeriodicalAlarm.class);
        // Must match SetAlarm's intent class and request code, or cancel finds no alarm to remove.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
