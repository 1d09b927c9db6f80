/*
 * ThreadLocal that builds each thread's object on first use: for mode 0 a strict HTTP-style date
 * formatter in UTC, for any other mode a Random. Because each thread gets its own copy, threads
 * never share a SimpleDateFormat, which is not thread-safe.
 */
package net.renvanix;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

import net.util.TimeZones;

public final class ThreadLocalFactory extends ThreadLocal {

    // 0: HTTP date format, otherwise a Random
    public final int mode;

    public ThreadLocalFactory(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final Object initialValue() {
        switch (mode) {
            case 0:
                DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                // Strict parsing rejects out-of-range fields such as day 32 instead of rolling
                // them over.
                format.setLenient(false);
                format.setTimeZone(TimeZones.UTC);
                return format;
            default:
                Random random = new Random();
                return random;
        }
    }
}
