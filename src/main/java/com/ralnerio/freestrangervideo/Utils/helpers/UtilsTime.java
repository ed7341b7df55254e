package com.ralnerio.freestrangervideo.Utils.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UtilsTime {

    /**
     * Formats the date with a SimpleDateFormat pattern in the device time zone.
     */
    public static String dtFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }
}
