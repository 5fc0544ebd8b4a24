/*
 * Formats a millisecond timestamp with the given pattern in the default locale and time zone.
 */
package com.veltedor.filetransfer.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateFormatter {


    public static String format(String pattern, long millis) {

        // A new formatter per call, so no instance is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        String date = format.format(c.getTime());

        return date;
    }
}
