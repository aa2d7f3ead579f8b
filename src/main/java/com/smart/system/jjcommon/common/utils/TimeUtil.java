/*
 * Computes the epoch millis of the next local midnight.
 */
package com.smart.system.jjcommon.common.utils;

import java.util.Calendar;

public class TimeUtil {

    /**
     * Epoch millis of the next local midnight, e.g. 00:00 tomorrow when called at 23:59 today.
     */
    public static long getNextMidnightMillis() {
        Calendar calendar = Calendar.getInstance();
        // A day is added before the time is zeroed, so a call at exactly 00:00 gives the next day
        // rather than now. The add also rolls over month and year ends, so 31 December gives 1
        // January.
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
