/*
 * Wraps rows of the server "comments" class, each holding text, a pointer to its author User and a
 * pointer to its PostsClass. Setters only stage values locally; they reach the server only once
 * the object is saved. Both time getters read createdAt and let isToday choose the pattern.
 */
package com.ralnerio.freestrangervideo.Class;

import android.text.TextUtils;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@ParseClassName("comments")
public class CommentClass extends ParseObject {
    public static String COL_CREATED_AT = "createdAt";
    public static String COL_COMMENT = "text";
    public static String COL_AUTHOR = "author";
    public static String COL_POST = "post";

    public String getComment() {
        return getString(COL_COMMENT);
    }

    public void setCommentt(String text) {
        put(COL_COMMENT, text);
    }

    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }

    public void setPost(PostsClass post) {
        put(COL_POST, post);
    }

    public User getAuthor() {
        return (User) getParseObject(COL_AUTHOR);
    }

    /**
     * A comment made today shows only hours and minutes; older ones add the day, the month name in
     * the default locale and the year. createdAt is set by the server, so the comment must already
     * be saved.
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
     * Reduces both instants to day/month/two-digit-year strings in the default time zone, so two
     * times on the same calendar day match whatever the hour.
     */
    public boolean isToday(Date date) {
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yy");
        return TextUtils.equals(fmt.format(now), fmt.format(date));
    }

    public static ParseQuery<CommentClass> getQuery() {
        return ParseQuery.getQuery(CommentClass.class);
    }
}
