/*
 * Checks that DebugLogUtil, once its switch file exists, writes each entry three ways: to logcat,
 * to a daily file under smart_game_log, and to an extra folder. The extra folder is either a
 * subfolder named by the tag or a path the caller passes. The lines helper polls the daily file,
 * because the test does not wait for the writes itself.
 */
package com.smart.game.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.util.Log;

import com.smart.TestReset;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * DebugLogUtil reads its switch and folders once, at class load: the test makes them before its
 * first call, in a JVM of its own (surefire forks one per test class).
 */
@RunWith(RobolectricTestRunner.class)
public class DebugLogUtilTest {

    @After
    public void tearDown() throws Exception {
        // Clears the singletons that this test's calls may have created, so they do not carry over
        // into a later test.
        TestReset.resetStatics();
    }

    /**
     * Polls up to 100 times at 50 ms, about 5 seconds, until the file "yyyy-MM-dd_Log.txt" for
     * today exists and holds at least the expected number of lines. It then reads the file as
     * UTF-8, or returns an empty list if it never appeared, so a missing file fails on the size
     * check rather than with an exception.
     */
    private static List<String> lines(File dir, int expected) throws Exception {
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "_Log.txt");
        for (int i = 0; i < 100 && (!file.exists() || Files.readAllLines(file.toPath()).size() < expected); i++) {
            Thread.sleep(50);
        }
        return file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.UTF_8) : Collections.emptyList();
    }

    @Test
    public void enabledLogGoesToLogcatTheDailyFileTheNamedSubfolderAndTheCallersFolder() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File config = new File(root, "Smart_System_Environment_Config");
        // Both mkdirs and createNewFile return false if the entry already exists, so the assert
        // also shows that the storage started empty.
        assertTrue(config.mkdirs() && new File(config, "Smart_Game_debug").createNewFile());
        File logRoot = new File(root, "smart_game_log");
        // Only "Pay" gets a subfolder, so of the three tags only Pay's entry is expected to be
        // copied into one.
        assertTrue(new File(logRoot, "Pay").mkdirs());
        File custom = new File(root, "custom_log");

        DebugLogUtil.debug("Pay", "订单 paid");
        DebugLogUtil.errorDetail("Net", "timeout", custom.getPath());
        DebugLogUtil.warn("Shop", new IllegalStateException("sold out"));

        List<String> all = lines(logRoot, 3);
        assertEquals(3, all.size());
        // endsWith skips the line's leading part and checks the level, the tag "hulumanor --> 0",
        // and then "tag --> message", separated by four spaces.
        assertTrue(all.get(0).endsWith("    DEBUG    hulumanor --> 0    Pay --> 订单 paid"));
        assertTrue(all.get(1).endsWith("    ERROR    hulumanor --> 0    Net --> timeout"));
        // A Throwable passed to warn is written as its toString, class name then message.
        assertTrue(all.get(2).endsWith("    WARN    hulumanor --> 0    Shop --> java.lang.IllegalStateException: sold out"));
        List<String> pay = lines(new File(logRoot, "Pay"), 1);
        assertEquals(1, pay.size());
        assertTrue(pay.get(0).endsWith("Pay --> 订单 paid"));
        List<String> net = lines(custom, 1);
        assertEquals(1, net.size());
        assertTrue(net.get(0).endsWith("ERROR    hulumanor --> 0    Net --> timeout"));

        // In logcat the tag is "hulumanor --> 0" and the message is "Pay --> ...", so the caller's
        // tag moves into the message.
        List<ShadowLog.LogItem> logcat = ShadowLog.getLogsForTag("hulumanor --> 0");
        assertEquals(3, logcat.size());
        assertEquals(Log.DEBUG, logcat.get(0).type);
        assertEquals("Pay --> 订单 paid", logcat.get(0).msg);
    }
}
