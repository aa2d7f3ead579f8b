/*
 * Checks what GameApplication sets up at start and how the shared helpers behave: the WeChat
 * refresh receiver, the RTC alarm for the next local midnight that clears the daily ad counts, and
 * DeviceInfo's screen, channel and device-id reads. armedAlarm first runs the main looper, because
 * the alarm is armed through posted work. The midnight test then fires that alarm and waits on
 * TaskExecutor before it checks that the alarm is armed again and the counts are cleared.
 */
package com.smart.system.jjcommon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.smart.TestReset;
import com.smart.game.hulumanor.GameApplication;
import com.smart.system.jjcommon.common.alarm.AlarmScheduler;
import com.smart.system.jjcommon.common.config.DeviceInfo;
import com.smart.system.jjcommon.common.task.TaskExecutor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CommonTest {
    /**
     * The broadcast action that the midnight alarm's PendingIntent carries.
     */
    private static final String MIDNIGHT = "com.smart.system.adsdk.action.MIDNIGHT";

    /**
     * Robolectric builds the manifest's application class, so GameApplication's start-up has
     * already run before each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        TestReset.resetStatics();
    }

    private ShadowAlarmManager.ScheduledAlarm armedAlarm() {
        // Runs the main looper's pending work first, since the alarm is armed from posted work;
        // otherwise peekNextScheduledAlarm could find nothing.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /**
     * The sum of hour, minute, second and millisecond is zero only when all four are zero, because
     * none is negative. The time must also lie more than 0 and at most one day ahead; at 15:30 the
     * next midnight is 8.5 hours away.
     */
    private static void assertMidnightWithinADay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        assertEquals(0, calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE)
                + calendar.get(Calendar.SECOND) + calendar.get(Calendar.MILLISECOND));
        long ahead = time - System.currentTimeMillis();
        assertTrue("midnight ahead by " + ahead, ahead > 0 && ahead <= TimeUnit.DAYS.toMillis(1));
    }

    @Test
    public void startRegistersWeChatAndArmsTheMidnightAlarm() {
        assertTrue(app instanceof GameApplication);
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(
                r -> r.getIntentFilter().hasAction("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")));

        ShadowAlarmManager.ScheduledAlarm alarm = armedAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertMidnightWithinADay(alarm.getTriggerAtMs());
        assertEquals(MIDNIGHT, shadowOf(alarm.operation).getSavedIntent().getAction());
    }

    @Test
    public void midnightBroadcastRearmsTheAlarmAndResetsTheCounts() throws Exception {
        long firstMidnight = armedAlarm().getTriggerAtMs();
        SharedPreferences counts = app.getSharedPreferences("jj_ad_count_prefs", Context.MODE_PRIVATE);
        // commit writes at once, so the count exists before the broadcast that should clear it.
        counts.edit().putInt("reward_count", 3).commit();

        // As when the alarm fires: the midnight armed last is the one that just passed.
        Field last = AlarmScheduler.class.getDeclaredField("lastMidnightTime");
        last.setAccessible(true);
        // If the armed alarm is tomorrow's 00:00, this sets lastMidnightTime to today's 00:00.
        last.set(AlarmScheduler.getInstance(app), firstMidnight - TimeUnit.DAYS.toMillis(1));
        // fireAlarm sends the alarm's PendingIntent; the idle on the next line delivers the
        // broadcast on the main looper.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).fireAlarm(armedAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Queues a marker task on TaskExecutor and waits up to 5 seconds; the test relies on it
        // running after the reset work the broadcast queued there.
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor.getInstance().execute(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));

        // The alarm armed again points at the same next midnight, since it is taken from the
        // current time.
        assertEquals(firstMidnight, armedAlarm().getTriggerAtMs());
        assertTrue(counts.getAll().isEmpty());
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void deviceInfoReadsTheDeviceAndKeepsAValidDeviceId() throws Exception {
        Bundle metaData = new Bundle();
        metaData.putString("CHANNEL", "huawei");
        // Puts CHANNEL into the installed app's metadata, where getChannel reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        // With the permission granted, the IMEI set above is readable.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);

        assertEquals(1080, DeviceInfo.getMinScreenSize(app));
        assertEquals(2340, DeviceInfo.getMaxScreenSize(app));
        assertEquals("1080*2340", DeviceInfo.getScreenInfo(app));
        assertEquals("huawei", DeviceInfo.getChannel(app));
        assertEquals("2019100912", DeviceInfo.getVersion());
        assertEquals(Environment.getExternalStorageDirectory().getPath() + "/", DeviceInfo.getSdcardPath());
        assertTrue(DeviceInfo.getUserAgent(app).length() > 0);

        String deviceId = DeviceInfo.getDeviceId(app);
        // The id is 32 characters long and is kept in jj_common_prefs under device_id, where later
        // calls can find it.
        assertEquals(32, deviceId.length());
        assertEquals(deviceId, app.getSharedPreferences("jj_common_prefs", Context.MODE_PRIVATE).getString("device_id", null));
    }

    @Test
    public void invalidImeiGivesADeviceIdThatIsNotKept() {
        // With READ_PHONE_STATE denied no IMEI can be read; an id of 32 characters is still
        // returned but nothing is stored.
        shadowOf(app).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);

        assertEquals(32, DeviceInfo.getDeviceId(app).length());
        assertNull(app.getSharedPreferences("jj_common_prefs", Context.MODE_PRIVATE).getString("device_id", null));
    }
}
