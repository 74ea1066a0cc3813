package com.pridevio.gcs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.pridevio.gcs.MobileLogin.ChooseStudentActivity;
import com.pridevio.gcs.MobileLogin.MobileLogin;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import portal.PortalServer;
import preferences.AppPreferences;

/**
 * Runs each test against a fresh stand-in portal on 127.0.0.1, with the app pointed at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {
    protected PortalServer portal;
    protected AppPreferences prefs;

    @Before
    public void startPortal() throws Exception {
        portal = PortalServer.start();
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        prefs.setPortalUrl(portal.portalUrl());
        prefs.setTrackingUrl(portal.trackingUrl());
    }

    @After
    public void stopPortal() {
        portal.stop();
    }

    /** Runs the main looper until the condition holds, while the portal's replies arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Builds and shows the screen that an activity started. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) throws Exception {
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen that an activity starts next. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Logs in through the login screen with the OTP the portal sent; the chooser picks `pick`. */
    protected MobileLogin sendOtp(String mobile) {
        MobileLogin login = Robolectric.buildActivity(MobileLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.etMobileNumber)).setText(mobile);
        login.findViewById(R.id.btnSubmit).performClick();
        return login;
    }

    protected Activity login(String mobile, int pick) throws Exception {
        MobileLogin login = sendOtp(mobile);
        waitFor(() -> portal.otps.containsKey(mobile) && login.findViewById(R.id.lay2).isShown());
        ((EditText) login.findViewById(R.id.etOtp)).setText(String.valueOf(portal.otps.get(mobile)));
        login.findViewById(R.id.btnSubmit).performClick();
        Intent next = nextStarted(login);
        if (next.getComponent().getClassName().equals(ChooseStudentActivity.class.getName())) {
            ChooseStudentActivity chooser = open(next);
            ListView students = chooser.findViewById(R.id.lvStudents);
            students.performItemClick(null, pick, pick);
            next = nextStarted(chooser);
        }
        return open(next);
    }
}
