package me.belratro.util;

public class TimeConstants {
    /**
     * One day in milliseconds.
     */
    public static final long DAY = 24 * 60 * 60 * 1000L;
}
