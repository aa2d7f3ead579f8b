/*
 * Sets the static singletons and the cached device id back to null and empties the ad cache, so no
 * test inherits the last one's Application. Every Robolectric test class here calls resetStatics
 * from its @After method.
 */
package com.smart;

import com.smart.game.hulumanor.wxapi.WeChatHelper;
import com.smart.system.jjcommon.AdCacheManager;
import com.smart.system.jjcommon.common.alarm.AlarmScheduler;
import com.smart.system.jjcommon.common.config.DeviceInfo;
import com.smart.system.jjcommon.express.VivoAdManager;

import java.lang.reflect.Field;

/**
 * Robolectric makes a new Application for each test, while static state lives on: this drops the
 * singletons and caches that would keep the last test's context.
 */
public final class TestReset {
    private TestReset() {
    }

    public static void resetStatics() throws Exception {
        clear(WeChatHelper.class, "instance");
        clear(AlarmScheduler.class, "instance");
        clear(VivoAdManager.class, "instance");
        clear(DeviceInfo.class, "deviceId");
        // The ad cache is emptied through its own clear() rather than by nulling its instance
        // field.
        AdCacheManager.getInstance(null).clear();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        // Field.set with a null receiver writes a static field, and setAccessible lets it reach
        // private ones; getDeclaredField throws if a name no longer exists, which fails the
        // calling test's teardown.
        field.set(null, null);
    }
}
