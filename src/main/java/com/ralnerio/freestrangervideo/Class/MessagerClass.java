package com.ralnerio.freestrangervideo.Class;

import com.ralnerio.freestrangervideo.Utils.TimeAgo;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

/**
 * One chat message from fromUserId to toUserId in the "Message" class.
 */
@ParseClassName("Message")
public class MessagerClass extends ParseObject {
    public static final String COL_USER_FROM = "fromUserId";
    public static final String COL_USER_TO = "toUserId";
    public static final String COL_TEXT = "text";
    public static final String COL_READ = "read";
    public static final String COL_IMAGE = "image";
    public static final String COL_CREATED_AT = "createdAt";

    public static ParseQuery<MessagerClass> getMessageQuery() {
        return new ParseQuery<>(MessagerClass.class);
    }

    public void setFrom(User from) {
        put(COL_USER_FROM, from);
    }

    public void setTo(User to) {
        put(COL_USER_TO, to);
    }

    /**
     * Throws NullPointerException if fromUserId was never set.
     */
    public String getUserFromId() {
        User from = (User) get(COL_USER_FROM);
        return from.getObjectId();
    }

    public String getUserToId() {
        User to = (User) get(COL_USER_TO);
        return to.getObjectId();
    }

    public User getUserFrom() {
        return (User) getParseObject(COL_USER_FROM);
    }

    public User getUserTo() {
        return (User) getParseObject(COL_USER_TO);
    }

    public String getText() {
        return getString(COL_TEXT);
    }

    public void setText(String text) {
        put(COL_TEXT, text);
    }

    /**
     * Read state is the string "true" or "false", as on the conversation entry.
     */
    public String getRead() {
        return getString(COL_READ);
    }

    public void setRead(String read) {
        put(COL_READ, read);
    }

    public String getMessageImageUrl() {
        return getParseFile(COL_IMAGE) != null ? getParseFile(COL_IMAGE).getUrl() : "";
    }

    public void setImage(ParseFile image) {
        put(COL_IMAGE, image);
    }

    /**
     * Relative age from the creation time; the message must be saved, as createdAt is null
     * before that.
     */
    public String getTime() {
        Date time = getCreatedAt();
        TimeAgo timeAgo = new TimeAgo();
        return timeAgo.getTimeAgo(time);
    }
}
