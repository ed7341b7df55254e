/*
 * Wraps rows of the server "MessageList" class, each naming a sender and a recipient User and
 * holding the message text, a read flag and an optional image file. The id getters read the stored
 * pointers directly, while getTime turns updatedAt into relative text through TimeAgo.
 */
package com.ralnerio.freestrangervideo.Class;

import com.ralnerio.freestrangervideo.Utils.TimeAgo;
import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.util.Date;

@ParseClassName("MessageList")
public class MessagerListClass extends ParseObject {
    public static final String COL_USER_FROM = "fromUserId";
    public static final String COL_USER_TO = "toUserId";
    public static final String COL_TEXT = "text";
    public static final String COL_READ = "read";
    public static final String COL_IMAGE = "image";
    public static final String COL_UPDATED_AT = "updatedAt";

    public static ParseQuery<MessagerListClass> getMessageQuery() {
        return new ParseQuery<>(MessagerListClass.class);
    }

    public void setFrom(User from) {
        put(COL_USER_FROM, from);
    }

    public String getUserFromId(){
        // Casts the raw field without a null check, so fromUserId must hold a User before this is
        // called; otherwise the getObjectId call throws.
        User from = (User) get(COL_USER_FROM);
        return from.getObjectId();
    }
    public String getUserToId(){
        User to = (User) get(COL_USER_TO);
        return to.getObjectId();
    }

    public void setTo(User to) {
        put(COL_USER_TO, to);
    }

    public String getText() {
        return getString(COL_TEXT);
    }

    public void setText(String text) {
        put(COL_TEXT, text);
    }

    /**
     * The read flag is kept as a string, so callers must agree on the values they write and
     * compare.
     */
    public String getRead() {
        return getString(COL_READ);
    }

    public void setRead(String read) {
        put(COL_READ, read);
    }

    public String getMessageImageUrl() {
        // Returns an empty string rather than null when no image is attached, so callers can test
        // with isEmpty.
        return getParseFile(COL_IMAGE) != null ? getParseFile(COL_IMAGE).getUrl() : "";
    }

    public void setImage(ParseFile image) {
        put(COL_IMAGE, image);
    }

    public String getTime() {
        // Uses updatedAt rather than createdAt, so the shown time moves forward whenever the row
        // is saved again.
        Date time = getUpdatedAt();
        TimeAgo timeAgo = new TimeAgo();
        return timeAgo.getTimeAgo(time);
    }

    public User getUserTo() {
        return (User) getParseObject(COL_USER_TO);

    }

    public User getUserFrom() {
        return (User) getParseObject(COL_USER_FROM);

    }

}
