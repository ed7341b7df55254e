/*
 * Wraps rows of the server "follow" class, where each row links the following user in fromUser to
 * the followed user in toUser.
 */
package com.ralnerio.freestrangervideo.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

@ParseClassName("follow")
public class FollowClass extends ParseObject {
    public static String COL_FOLLOWING = "following";
    public static String COL_TO_USER = "toUser";
    public static String COL_FROM_USER = "fromUser";


    public static String COL_DATA = "createdAt";

    /**
     * Reads the "following" column as a string; this column is separate from the toUser pointer.
     */
    public String getText() {
        return getString(COL_FOLLOWING);
    }

    public void setText(String text) {
        put(COL_FOLLOWING, text);
    }

    /**
     * The user being followed goes into toUser, not into the "following" column.
     */
    public void setColFollowing(User following) {
        put(COL_TO_USER, following);
    }

    public User getColFollowing() {
        return (User) getParseObject(COL_TO_USER);
    }


    public void setColFollower(User follower) {
        put(COL_FROM_USER, follower);
    }

    public User getColFollower() {
        return (User) getParseObject(COL_FROM_USER);
    }


    public static ParseQuery<FollowClass> getQuery() {
        return ParseQuery.getQuery(FollowClass.class);
    }
}
