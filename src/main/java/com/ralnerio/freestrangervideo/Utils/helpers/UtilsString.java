package com.ralnerio.freestrangervideo.Utils.helpers;

public class UtilsString {

    /**
     * Case-insensitive comparison where two nulls are equal and null never equals a string.
     */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
