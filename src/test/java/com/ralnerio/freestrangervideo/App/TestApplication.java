package com.ralnerio.freestrangervideo.App;

import com.parse.ParseTestReset;

/**
 * The app's Application as Robolectric starts it in tests (it picks this class by its name). It
 * forgets the previous test's Parse state only here: Robolectric runs that test's late main-looper
 * work (query callbacks, layout passes) before it creates this application, and that work still
 * needs Parse.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        ParseTestReset.reset();
        super.onCreate();
    }
}
