package com.ralnerio.freestrangervideo.Class;

import android.text.TextUtils;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A notification from author to toAuthor in the "notifications" class; the type is "follow",
 * "like" or "comment", and only like and comment rows carry a post.
 */
@ParseClassName("notifications")
public class NotificationsClass extends ParseObject {
    public static String COL_CREATED_AT = "createdAt";
    public static String COL_AUTHOR = "author";
    public static String COL_TO_AUTHOR = "toAuthor";
    public static String COL_POST = "post";
    public static String COL_NOTI_TYPE = "notiType";
    /**
     * A copy of the post's image file, so the list shows a thumbnail without fetching the post.
     */
    public static String COL_POST_IMAGE = "postImage";

    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }

    public User getAuthor() {
        return (User) getParseObject(COL_AUTHOR);
    }

    public void setToAuthor(User toAuthor) {
        put(COL_TO_AUTHOR, toAuthor);
    }

    public void setPost(PostsClass post) {
        put(COL_POST, post);
    }

    public PostsClass getPost() {
        return (PostsClass) getParseObject(COL_POST);
    }

    public void setPostImage(ParseFile parseFile) {
        put(COL_POST_IMAGE, parseFile);
    }

    /**
     * Returns an empty string when no image is stored.
     */
    public String getPostImageUrl() {
        return getParseFile(COL_POST_IMAGE) != null ? getParseFile(COL_POST_IMAGE).getUrl() : "";
    }

    public void setColNotiType(String type) {
        put(COL_NOTI_TYPE, type);
    }

    public String getColNotiType() {
        return getString(COL_NOTI_TYPE);
    }

    /**
     * Short form: "HH:mm" today, otherwise e.g. "05 January".
     */
    public String getTimeShort() {
        Date date = this.getCreatedAt();
        SimpleDateFormat simpleDateFormat;
        if (isToday(date)) {
            simpleDateFormat = new SimpleDateFormat("HH:mm");
        } else {
            simpleDateFormat = new SimpleDateFormat("dd MMMM");
        }
        return simpleDateFormat.format(date);
    }

    /**
     * Same-day test by formatted "dd/MM/yy" strings in the device time zone.
     */
    public boolean isToday(Date date) {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yy");
        return TextUtils.equals(fmt.format(now), fmt.format(date));
    }

    public static ParseQuery<NotificationsClass> getQuery() {
        return ParseQuery.getQuery(NotificationsClass.class);
    }
}
