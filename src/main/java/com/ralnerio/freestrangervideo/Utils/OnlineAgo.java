package com.ralnerio.freestrangervideo.Utils;

import java.util.Date;

/**
 * Presence text from a user's last activity: "Online" within the last minute, then "1 min ago",
 * "N min ago", "1 hour ago", "N hours ago", "yesterday", "N days ago". The chat screens compare
 * against "Online" and "1 min ago" and put "last seen: " in front of the others themselves.
 */
public class OnlineAgo {
    private static final long MINUTE = 60 * 1000;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * A never-set date gives "" (callers check getLastActive first).
     */
    public String getOnlineLast(Date date) {
        if (date == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "Online";
        } else if (diff < 2 * MINUTE) {
            return "1 min ago";
        } else if (diff < HOUR) {
            return diff / MINUTE + " min ago";
        } else if (diff < 2 * HOUR) {
            return "1 hour ago";
        } else if (diff < DAY) {
            return diff / HOUR + " hours ago";
        } else if (diff < 2 * DAY) {
            return "yesterday";
        }
        return diff / DAY + " days ago";
    }
}
