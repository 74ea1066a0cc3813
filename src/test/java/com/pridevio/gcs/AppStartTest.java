/*
 * Robolectric tests of app start-up through SplashActivity, using the helpers and fake portal of
 * PortalTestBase. Without a stored login the splash opens MobileLogin and stores the messaging
 * token. With a stored login it opens GridActivity. Each grid entry must then start the screen
 * listed at the same index in GridActivity.screens, and that screen must not be finishing.
 */
package com.pridevio.gcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pridevio.gcs.MobileLogin.MobileLogin;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends PortalTestBase {

    @Test
    public void noStoredLoginOpensTheLoginAndStoresTheMessagingToken() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MobileLogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Runs the queued main-looper tasks, where the token result is stored, before the
        // preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), prefs.getGcmId());
    }

    @Test
    public void storedLoginOpensTheGridAndEachEntryItsScreen() throws Exception {
        login("9876543210", 0);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        GridActivity grid = open(shadowOf(splash).getNextStartedActivity());
        GridView entries = grid.findViewById(R.id.gvModules);
        for (int i = 0; i < GridActivity.screens.length; i++) {
            // Position and id both equal i, so each click targets the entry at index i.
            entries.performItemClick(null, i, i);
            Intent next = shadowOf(grid).getNextStartedActivity();
            assertEquals(GridActivity.screens[i].getName(), next.getComponent().getClassName());
            Activity screen = open(next);
            assertFalse(screen.isFinishing());
        }
    }
}
