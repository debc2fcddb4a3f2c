/*
 * Checks where the app sends a driver on launch: with no stored user id, MainActivity hands off to
 * the login screen; with one stored, it stays and shows the home tab.
 */
package com.selrarix.DCBDriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.selrarix.DCBDriver.activitys.MainActivity;
import com.selrarix.DCBDriver.activitys.RegisterLogin.LoginActivity;
import com.selrarix.DCBDriver.utils.SesSharedReferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {


    @Test
    public void newUserGetsTheLoginScreenOverTheMainScreen() {
        // With nothing stored, setup alone is expected to start LoginActivity, and the shadow
        // records that intent instead of running it.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = Shadows.shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        main.destroy();
    }

    @Test
    public void storedUserSeesTheHomeTab() {
        // Stores a user id before MainActivity is built, so a user is present at launch.
        SesSharedReferences.setUserId(RuntimeEnvironment.getApplication(), "1");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The home view may not exist right after setup, so the test polls until it does.
        Backend.waitFor(() -> main.get().findViewById(R.id.homefragment_send_supply_tv) != null);
        View push = main.get().findViewById(R.id.homefragment_send_supply_tv);
        assertTrue(push.isShown());
        main.destroy();
    }
}
