package com.jalrozo.vpglobal.demo.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// started by MainActivity and on boot: sets the alarm that checks for a new match
public class PlayService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new PeriodicalAlarm().SetAlarm(this);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
