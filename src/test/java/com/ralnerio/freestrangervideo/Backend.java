package com.ralnerio.freestrangervideo;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;

import com.parse.ParseException;
import com.ralnerio.freestrangervideo.App.DispatchActivity;
import com.ralnerio.freestrangervideo.Class.User;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.UUID;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers for runs against the local backend (server/start.sh): Parse calls answer on the
 * main looper, so waiting idles it.
 */
public final class Backend {
    private Backend() {
    }

    /** A name no other test or run uses. */
    public static String unique(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }

    /** Signs up a new user through the SDK and leaves them logged in; the password is "secret". */
    public static User signUp(String prefix) throws ParseException {
        User user = new User();
        user.setUsername(unique(prefix));
        user.setPassword("secret");
        user.signUp();
        return user;
    }

    /** Starts the app from its launcher; with a user logged in it goes on to the main screen. */
    public static InstaPicsActivity startMain() {
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        Intent next = shadowOf(dispatch).getNextStartedActivity();
        return Robolectric.buildActivity(InstaPicsActivity.class, next).setup().get();
    }

    /**
     * Calls the backend's REST API with a user's session, as that user's app would, or with the
     * master key when session is null.
     */
    public static JSONObject rest(String method, String path, String body, String session) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/" + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", "freestrangervideo");
        c.setRequestProperty("X-Parse-Client-Key", "freestrangervideo-client");
        c.setRequestProperty(session == null ? "X-Parse-Master-Key" : "X-Parse-Session-Token",
                session == null ? "freestrangervideo-master" : session);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.next());
        }
    }

    /** Picks a bottom tab and waits for the screen it shows. */
    public static void tab(InstaPicsActivity main, int id) {
        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(id);
        waitFor("the tab", () -> shown(main) != null && shown(main).getView() != null);
    }

    /** The screen the main screen's container shows. */
    public static Fragment shown(InstaPicsActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Idles the main looper until the condition holds, failing after 20 seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(50);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
