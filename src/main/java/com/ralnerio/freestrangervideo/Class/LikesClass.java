package com.ralnerio.freestrangervideo.Class;

import com.parse.ParseClassName;
import com.parse.ParseObject;
import com.parse.ParseQuery;

/**
 * A like given by author to a post, one row per user and post in the "like" class.
 */
@ParseClassName("like")
public class LikesClass extends ParseObject {
    public static String COL_POST = "post";
    public static String COL_AUTHOR = "author";

    public void setPost(PostsClass post) {
        put(COL_POST, post);
    }

    public void setAuthor(User author) {
        put(COL_AUTHOR, author);
    }

    public static ParseQuery<LikesClass> getQuery() {
        return ParseQuery.getQuery(LikesClass.class);
    }
}
