/*
 * Wraps rows of the server "reports" class, linking a PostsClass to two users, author and
 * toAuthor, together with a report type string and an optional image file. The image accessors
 * keep the post-style names but read and write the mediaImage column. Setters only stage values
 * until the object is saved. The time getters share the createdAt formatting used by comments and
 * posts.
 */
package com.ralnerio.freestrangervideo.Class;

import android.text.TextUtils;

import com.parse.ParseClassName;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@ParseClassName("reports")
public class RepportClass extends ParseObject {
    public static String COL_CREATED_AT = "createdAt";
    public static String COL_OBJECT_ID = "objectId";
    public static String COL_POST = "post";
    public static String COL_AUTHOR = "author";
    public static String COL_TO_AUTHOR = "toAuthor";
    public static String COL_REPPORT_TYPE = "repportType";
    public static String COL_MEDIA_IMAGE = "mediaImage";
    public static String COL_MEDIA_VIDEO = "mediaVideo";

    public void setPost(PostsClass post) {
        put(COL_POST, post);
    }

    /**
     * The cast needs the stored pointer to come back as a PostsClass instance; it returns null
     * when no post is set.
     */
    public PostsClass getPost() {
        return (PostsClass) getParseObject(COL_POST);
    }

    public String getColType() {
        return getString(COL_REPPORT_TYPE);
    }

    public void setColType(String type) {
        put(COL_REPPORT_TYPE, type);
    }

    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }

    public User getAuthor() {
        return (User) getParseObject(COL_AUTHOR);
    }


    public void setToAuthor(User toAuthor) {
        put(COL_TO_AUTHOR, toAuthor);
    }


    public User getToAuthor() {
        return (User) getParseObject(COL_TO_AUTHOR);
    }

    /**
     * Stores the file under mediaImage, so it is separate from the "image" column on the reported
     * post itself.
     */
    public void setPostImage(ParseFile parseFile) {
        put(COL_MEDIA_IMAGE, parseFile);
    }

    public ParseFile getPostPhotoFile() {
        return getParseFile(COL_MEDIA_IMAGE);
    }

    public String getPostImageUrl() {
        // Returns an empty string when no media image is attached, so callers never need a null
        // check.
        return getParseFile(COL_MEDIA_IMAGE) != null ? getParseFile(COL_MEDIA_IMAGE).getUrl() : "";
    }


    /**
     * A report filed today shows only its time; older ones add the day, month name and year. It
     * needs createdAt, so the report must already be saved.
     */
    public String getTime() {
        Date date = this.getCreatedAt();
        SimpleDateFormat simpleDateFormat;
        if (isToday(date)) {
            simpleDateFormat = new SimpleDateFormat("HH:mm");

        } else {
            simpleDateFormat = new SimpleDateFormat("dd MMMM yyyy, HH:mm");
        }
        return simpleDateFormat.format(date);
    }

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
     * Compares day/month/two-digit-year strings built in the default time zone, so the hour has no
     * effect on the result.
     */
    public boolean isToday(Date date) {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yy");
        return TextUtils.equals(fmt.format(now), fmt.format(date));
    }

    public static ParseQuery<RepportClass> getQuery() {
        return ParseQuery.getQuery(RepportClass.class);
    }
}
