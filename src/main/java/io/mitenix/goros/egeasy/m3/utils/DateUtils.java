package io.mitenix.goros.egeasy.m3.utils;

import java.time.Instant;

/**
 * Dates travel as a day count since 1899-12-30, the fraction being the time of day; 0 means no
 * date.
 */
public class DateUtils {
    private static final long MILISECONDS_PER_DAY = 86400000;
    /**
     * 25569 days lie between 1899-12-30 and 1970-01-01, so 25569.5 is noon of 1970-01-01 UTC.
     */
    private static final double DAYS_TO_UNIX_EPOCH = 25569;

    public static Instant doubleToInstant(double value) {
        if (value == 0)
            return null;
        return Instant.ofEpochMilli(Math.round((value - DAYS_TO_UNIX_EPOCH) * MILISECONDS_PER_DAY));
    }

    public static double instantToDouble(Instant instant) {
        // instant must not be null.
        return instant.toEpochMilli() / (double) MILISECONDS_PER_DAY + DAYS_TO_UNIX_EPOCH;
    }
}
