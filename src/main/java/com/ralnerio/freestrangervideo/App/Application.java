package com.ralnerio.freestrangervideo.App;

import com.ralnerio.freestrangervideo.Class.CommentClass;
import com.ralnerio.freestrangervideo.Class.FollowClass;
import com.ralnerio.freestrangervideo.Class.LikesClass;
import com.ralnerio.freestrangervideo.Class.MessagerClass;
import com.ralnerio.freestrangervideo.Class.MessagerListClass;
import com.ralnerio.freestrangervideo.Class.NotificationsClass;
import com.ralnerio.freestrangervideo.Class.PostsClass;
import com.ralnerio.freestrangervideo.Class.RepportClass;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.R;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParseObject;

/**
 * Registers the Parse subclasses, connects Parse to the server named in the string settings and
 * saves this device's installation.
 */
public class Application extends android.app.Application {

    private static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        ParseObject.registerSubclass(User.class);
        ParseObject.registerSubclass(PostsClass.class);
        ParseObject.registerSubclass(CommentClass.class);
        ParseObject.registerSubclass(FollowClass.class);
        ParseObject.registerSubclass(LikesClass.class);
        ParseObject.registerSubclass(NotificationsClass.class);
        ParseObject.registerSubclass(RepportClass.class);
        ParseObject.registerSubclass(MessagerClass.class);
        ParseObject.registerSubclass(MessagerListClass.class);

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .clientKey(getString(R.string.parse_client_key))
                .server(getString(R.string.parse_server_url))
                .build());

        ParseInstallation.getCurrentInstallation().saveInBackground();
    }

    public static Application getInstance() {
        return instance;
    }

    public int getScreenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }
}
