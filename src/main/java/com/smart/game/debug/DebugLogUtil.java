/*
 * Sends debug, warn and error messages to logcat and, when a log folder exists under the storage
 * root, appends them to daily text files. Each public call goes through log, which drops
 * everything when debugging is off, joins the caller tag and text into one message, sends it to
 * logcat under a fixed tag, then queues file writes. Files go to the root log folder, to each
 * known subfolder whose name appears in the message, and to an optional folder the caller names.
 * All file work runs in order on one background thread, which is also the only user of the shared
 * date formats.
 */
package com.smart.game.debug;

import android.text.TextUtils;
import android.util.Log;

import com.smart.game.util.FileUtils;

import framework.android.app.base.DebugConfig;
import framework.android.app.base.StorageHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DebugLogUtil {
    /**
     * Read once when the class loads, so a later change to the debug setting has no effect here.
     */
    private static boolean enabled = DebugConfig.isDebugEnabled();

    /**
     * Used only inside tasks on the single executor thread, so two threads never use these
     * formatters at once.
     */
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Gives the daily file name in the form yyyy-MM-dd followed by _Log.txt, so each calendar day
     * starts a new file.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static ExecutorService executor;
    private static String logDir;

    /**
     * Checked only at class load; a folder created later is not picked up in this process.
     */
    private static boolean logDirExists = false;
    /**
     * Names of the log folder's direct subfolders at load time; this initializer sits above the
     * static block, so the list exists before loadSubDirNames fills it.
     */
    private static List<String> subDirNames = new ArrayList<>();
    /**
     * Second half of the logcat tag; with the value shown the tag is "hulumanor --> 0".
     */
    private static String userTag = "0";

    static {
        // Order matters: the path is needed by the existence check, and loadSubDirNames returns
        // early when that check found no folder.
        logDir = getLogDirPath();
        logDirExists = new File(logDir).exists();
        loadSubDirNames();
        // A single thread, so queued writes reach their files in the order the messages were
        // logged.
        executor = Executors.newSingleThreadExecutor();
    }


    public static void debug(String tag, String message) {
        log(tag, message, LOG_LEVEL.DEBUG, "");
    }

    public static void error(String tag, String message) {
        errorDetail(tag, message, "");
    }

    /**
     * The logDir parameter names an extra folder for a copy of the line; an empty string means no
     * extra copy.
     */
    public static void errorDetail(String tag, String message, String logDir) {
        log(tag, message, LOG_LEVEL.ERROR, logDir);
    }

    private static String buildMessage(String tag, String message) {
        // For example tag "Shop" and message "paid" give "Shop --> paid".
        StringBuilder messageBuilder = new StringBuilder(tag);
        messageBuilder.append(" --> ").append(message);
        return messageBuilder.toString();
    }

    private static String getPrefix() {
        return "hulumanor --> " + userTag;
    }

    private static void loadSubDirNames() {
        if (!logDirExists) {
            return;
        }

        File logDirectory = new File(logDir);
        // listFiles returns null when the path is not a readable folder, which is handled like an
        // empty folder.
        File[] allSubDirs = logDirectory.listFiles();
        if (allSubDirs == null || allSubDirs.length == 0) {
            return;
        }

        for (File subDir : allSubDirs) {
            // Only folders are kept; plain files such as the root daily logs are skipped.
            if (subDir.isDirectory()) {
                subDirNames.add(subDir.getName());
            }
        }
    }

    private static String getLogDirPath() {
        return StorageHelper.getRootPath() + File.separator + "smart_game_log";
    }

    /**
     * The logcat tag is the fixed prefix. The caller's tag goes into the message body.
     */
    private static void log(String callerTag, String message, LOG_LEVEL level, String logDir) {
        if (!enabled) {
            return;
        }

        String tag = getPrefix();
        message = buildMessage(callerTag, message);
        // Logcat output happens even without a log folder; each file step checks its own
        // condition.
        logToLogcat(tag, message, level);
        writeToSubDirs(tag, message, level);
        writeToCustomFile(tag, message, level, logDir);
    }

    public static void warn(String tag, Exception exception) {
        // String concatenation yields the exception's toString, or the text "null" for a null
        // exception, instead of throwing.
        String message = "" + exception;
        log(tag, message, LOG_LEVEL.WARN, "");
    }

    private static void writeToSubDirs(String tag, String message, LOG_LEVEL level) {
        if (!logDirExists) {
            return;
        }
        // Every message goes to the root folder first, whatever its content.
        writeLogFile(level.toString(), tag, message, logDir);

        if (subDirNames == null || subDirNames.size() == 0) {
            return;
        }
        for (String subDirName : subDirNames) {
            // A plain substring test on the full message, tag included; with subfolders "pay" and
            // "ad", "Shop --> pay done" is written to the root and to logDir/pay, while "Shop -->
            // open" goes to the root only.
            if (!TextUtils.isEmpty(subDirName) && message.contains(subDirName)) {
                StringBuilder subDirChildPathBuilder = new StringBuilder(logDir).append(File.separator);
                subDirChildPathBuilder.append(subDirName);
                writeLogFile(level.toString(), tag, message, subDirChildPathBuilder.toString());
            }
        }
    }

    private static void logToLogcat(String tag, String message, LOG_LEVEL level) {
        switch (level) {
            // VERBOSE stays out of logcat but is still written to files by log.
            case VERBOSE:
                return;
            case DEBUG:
                Log.d(tag, message);
                return;
            case INFO:
                Log.i(tag, message);
                return;
            case WARN:
                Log.w(tag, message);
                return;
            case ERROR:
                Log.e(tag, message);
                return;
            default:
                return;
        }
    }

    private static void writeToCustomFile(String tag, String message, LOG_LEVEL level, String logDir) {
        // TextUtils.isEmpty covers both null and empty, so either means no extra copy.
        if (!TextUtils.isEmpty(logDir)) {
            writeLogFile(level.toString(), tag, message, logDir);
        }
    }

    private static void writeLogFile(String level, String tag, String message, String logDir) {
        // Only the arguments are captured; the timestamp is taken when the task runs, so it shows
        // write time, which can trail the call when the queue is busy.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Date date = new Date();
                FileOutputStream fileOutputStream = null;
                OutputStreamWriter outputStreamWriter = null;
                BufferedWriter bufferedWriter = null;
                try {
                    String fileName = dateFormat.format(date);

                    StringBuilder logTextBuilder = new StringBuilder(dateTimeFormat.format(date));
                    // Line layout is date-time, level, fixed tag, then message, each separated by
                    // four spaces.
                    logTextBuilder.append("    ").append(level).append("    ").append(tag);
                    logTextBuilder.append("    ").append(message);

                    StringBuilder logFileNameBuilder = new StringBuilder(logDir);
                    logFileNameBuilder.append(File.separator);
                    logFileNameBuilder.append(fileName);
                    logFileNameBuilder.append("_Log.txt");
                    String logFileName = logFileNameBuilder.toString();
                    File logFile = new File(logFileName);


                    //log文件不存在时
                    if (!logFile.exists()) {
                        //如果创建文件失败，停止后续操作,不做其它动作
                        boolean result = FileUtils.createFile(logFileName);
                        if (!result) {
                            // The finally block still runs here, with all three streams still
                            // null.
                            return;
                        }
                    }
                    // Append mode, so each task adds one line to the end of the day's file.
                    fileOutputStream = new FileOutputStream(logFile, true);
                    outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
                    bufferedWriter = new BufferedWriter(outputStreamWriter);
                    bufferedWriter.write(logTextBuilder.toString());
                    bufferedWriter.newLine();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closed outermost first so buffered text is flushed before the lower streams
                    // close; each close has its own try so one failure does not skip the rest.
                    if (bufferedWriter != null) {
                        try {
                            bufferedWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (outputStreamWriter != null) {
                        try {
                            outputStreamWriter.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * The constant names become the level column in file lines through toString.
     */
    private enum LOG_LEVEL {
        ERROR, WARN, INFO, DEBUG, VERBOSE
    }
}
