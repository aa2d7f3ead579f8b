/*
 * Arms a one-shot RTC alarm for the next midnight through one process-wide instance, and each time
 * it fires, arms the following one and resets the ad counters. initAlarm runs on the main task
 * executor, registers a receiver for the custom midnight action and arms the first alarm. The
 * broadcast reaches MidnightReceiver, which hands the action to a background executor that re-arms
 * the alarm and resets the counters. lastMidnightTime, shared by both paths, keeps the same
 * midnight from being armed twice.
 */
package com.smart.system.jjcommon.common.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.smart.system.jjcommon.prefs.AdCountPrefs;
import com.smart.system.jjcommon.common.task.MainTaskExecutor;
import com.smart.system.jjcommon.common.task.SimpleTask;
import com.smart.system.jjcommon.common.task.TaskExecutor;
import com.smart.system.jjcommon.common.utils.TimeUtil;
import com.smart.system.jjcommon.log.AdLogger;

import java.util.Date;

/**
 * 定时任务管理器
 */
public class AlarmScheduler {

    /**
     * Time of the midnight last handed to AlarmManager; 0 means none is armed yet.
     */
    private long lastMidnightTime = 0L;
    private Context context;
    private AlarmManager alarmManager;
    private BroadcastReceiver receiver;

    private volatile static AlarmScheduler instance;
    private AlarmScheduler(Context context) {
        this.context = context;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Double-checked locking over the volatile field; only the context from the first call is
     * kept, and later ones are ignored.
     */
    public static AlarmScheduler getInstance(Context context) {
        if (instance == null) {
            synchronized (AlarmScheduler.class) {
                if (instance == null) {
                    instance = new AlarmScheduler(context);
                }
            }
        }
        return instance;
    }

    public void  initAlarm(Context context) {
        AdLogger.debug("AlarmManager","initAlarm ->");
        MainTaskExecutor.getInstance().execute(new SimpleTask() {
            @Override
            protected void doTask() {
                initReceiver(context);
                startMidnightAlarm();
            }
        });
    }

    /**
     * Any earlier receiver is unregistered first, so repeated initAlarm calls leave one receiver;
     * a failed unregister is only logged, and registration still proceeds.
     */
    private void initReceiver(Context context) {
        AdLogger.debug("AlarmManager","initBroadcastReceiver ->");
        try {
            if (receiver != null) {
                context.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            AdLogger.error("AlarmManager", "initBroadcastReceiver unregisterReceiver, exception:" + e);
        }
        receiver = new MidnightReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.smart.system.adsdk.action.MIDNIGHT");
        context.registerReceiver(receiver, filter);
    }

    public void startMidnightAlarm() {
        Intent midnightIntent = new Intent("com.smart.system.adsdk.action.MIDNIGHT");
        // A fixed request code with FLAG_UPDATE_CURRENT yields the same PendingIntent each time,
        // so set() replaces the pending alarm instead of adding another.
        PendingIntent midnightPI = PendingIntent.getBroadcast(context, 1, midnightIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long midnightTime = TimeUtil.getNextMidnightMillis();
        AdLogger.debug("AlarmManager", String.format("startMidnightAlarm is called,mMidnightAlarm:%s, alarmTime:%s", new Date(lastMidnightTime), new Date(midnightTime)));
        // Example: two calls before midnight get the same next-midnight value, so the second skips
        // set(); after the alarm fires, the next value is a day later and is armed.
        if (midnightTime != lastMidnightTime) {
            alarmManager.set(AlarmManager.RTC, midnightTime, midnightPI);
            lastMidnightTime = midnightTime;
        }
    }

    /**
     * Runs off the broadcast thread; the alarm is re-armed before the counters are reset, so a
     * failing reset does not stop the next midnight alarm.
     */
    private void dispatchAction(final String action) {
        TaskExecutor.getInstance().execute(new SimpleTask() {
            @Override
            protected void doTask() {
                if ("com.smart.system.adsdk.action.MIDNIGHT".equals(action)) {
                    startMidnightAlarm();
                    AdCountPrefs.getInstance(context.getApplicationContext()).resetCounts();
                }
            }
        });
    }

    private class MidnightReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatchAction(intent.getAction());
        }
    }

}
