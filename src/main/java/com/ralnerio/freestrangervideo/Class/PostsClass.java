/*
 * Wraps rows of the server "posts" class: text, place, author, an optional hider user, a hidden
 * flag, an edited flag and an optional image. Plain getters read only data already loaded.
 * getHider and getPostImageUrl call fetchIfNeeded first, which in the Parse SDK blocks on the
 * network when the object's data has not been loaded, so they belong off the main thread. The time
 * getters format createdAt and use isToday to choose between a time-only pattern and one that
 * includes the date.
 */
package com.ralnerio.freestrangervideo.Class;

import android.text.TextUtils;

import com.parse.ParseClassName;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@ParseClassName("posts")
public class PostsClass extends ParseObject {
    public static String COL_CREATED_AT = "createdAt";
    public static String COL_OBJECT_ID = "objectId";
    public static String COL_TEXT = "text";
    public static String COL_PLACE = "place";
    public static String COL_AUTHOR = "author";
    public static String COL_HIDER = "hider";
    public static String COL_HIDDEN = "hidden";
    public static String COL_IMAGE = "image";
    public static String COL_EDITED = "edited";
    public static String COL_RATING = "rating";

    public String getText() {
        return getString(COL_TEXT);
    }

    public void setText(String text) {
        put(COL_TEXT, text);
    }


    public String getPlace() {
        return getString(COL_PLACE);
    }

    public void setPlace(String place) {
        put(COL_PLACE, place);
    }

    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }

    public User getAuthor() {
        return (User) getParseObject(COL_AUTHOR);
    }

    public void setHider(User hider) {
        put(COL_HIDER, hider);
    }

    /**
     * The hidden state is a string, not a boolean, so it must be written and compared with the
     * same text values.
     */
    public String getHidden() {
        return getString(COL_HIDDEN);
    }

    public void setHidden(String boolHidden) {
        put(COL_HIDDEN, boolHidden);
    }

    public void setPostImage(ParseFile parseFile){
        put(COL_IMAGE,parseFile);
    }

    public ParseFile getPostPhotoFile(){
        return getParseFile(COL_IMAGE);
    }

    public User getHider() {
        // Falls back to whatever User.getUser returns when the post has no hider or the fetch
        // fails.
        User hider = User.getUser();
        // A ParseException from the fetch is swallowed, leaving the fallback hider in place.
        try {
            // Load this post's data from the server if it isn't available yet
            ParseObject fetched = this.fetchIfNeeded();
            if (fetched.getParseObject(COL_HIDER) != null) {
                hider = (User) this.getParseObject(COL_HIDER);
            }
        } catch (ParseException e1) {
        }
        return hider;
    }

    public String getPostImageUrl() {
        String url = "";
        try {
            // Load this post's data from the server if it isn't available yet
            ParseObject fetched = this.fetchIfNeeded();
            // Leaves url as an empty string when there is no image or the fetch throws, so callers
            // never get null.
            if (fetched.getParseFile(COL_IMAGE) != null) {
                url = this.getParseFile(COL_IMAGE).getUrl();
            }
        } catch (ParseException e1) {
        }
        return url;
    }

    public void setEdited(String edited) {
        put(COL_EDITED, edited);
    }

    public String getEdited() {
        return getString(COL_EDITED);
    }

    /**
     * Shows hours and minutes for a post created today, otherwise day, month name, year and time;
     * createdAt exists only after the post is saved.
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
     * Reduces both instants to day/month/two-digit-year strings in the default time zone, so times
     * on the same calendar day compare equal.
     */
    public boolean isToday(Date date) {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yy");
        return TextUtils.equals(fmt.format(now), fmt.format(date));
    }

    public static ParseQuery<PostsClass> getQuery() {
        return ParseQuery.getQuery(PostsClass.class);
    }
}
