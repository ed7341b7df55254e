package com.ralnerio.freestrangervideo;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.widget.EditText;

import com.parse.ParseUser;
import com.ralnerio.freestrangervideo.App.DispatchActivity;
import com.ralnerio.freestrangervideo.InstaPics.Home.HomeFragment;
import com.ralnerio.freestrangervideo.InstaPics.InstaPicsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: the launcher's login form, sign-up, and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @After
    public void tearDown() {
        Backend.reset();
    }

    @Test
    public void signUpFromTheLauncherReachesHome() {
        DispatchActivity dispatch = Robolectric.buildActivity(DispatchActivity.class).setup().get();
        String name = Backend.unique("start");
        ((EditText) dispatch.findViewById(R.id.username_input)).setText("  " + name.toUpperCase() + " ");
        ((EditText) dispatch.findViewById(R.id.password_input)).setText("secret");
        dispatch.findViewById(R.id.signup_button).performClick();

        Backend.waitFor("the main screen", () -> shadowOf(dispatch).peekNextStartedActivity() != null);
        Intent next = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(InstaPicsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(name, ParseUser.getCurrentUser().getUsername());

        InstaPicsActivity main = Robolectric.buildActivity(InstaPicsActivity.class, next).setup().get();
        BottomNavigationView tabs = (BottomNavigationView) main.findViewById(R.id.bottom_navigation);
        assertEquals(5, tabs.getMenu().size());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
    }
}
