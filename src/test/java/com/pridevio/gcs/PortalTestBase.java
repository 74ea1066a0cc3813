package com.pridevio.gcs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pridevio.gcs.MobileLogin.ChooseStudentActivity;
import com.pridevio.gcs.MobileLogin.MobileLogin;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
        // A new portal for each test, so recorded requests, OTPs and sessions never carry over
        // from an earlier test.
        portal = PortalServer.start();
        prefs = new AppPreferences(RuntimeEnvironment.getApplication());
        // The app's URLs must point at this test's portal before any screen is built, because the
        // screens read these settings.
        prefs.setPortalUrl(portal.portalUrl());
        prefs.setTrackingUrl(portal.trackingUrl());
    }

    @After
    public void stopPortal() {
        // JUnit runs this after every test, including failed ones, so each portal is always shut
        // down.
        portal.stop();
    }

    /** Runs the main looper, its clock moving with real time, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        // A budget of ten seconds. The condition is checked before the deadline, so one that
        // already holds returns without any idling.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Advances the paused main looper 10 ms and runs the tasks that are due. The sleep
            // lets real background threads make progress. Without idling, their results posted to
            // the main thread would never run; without sleeping, the loop would only spin.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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
        // The started intent must name an explicit component; an implicit intent has no component,
        // and this line then throws NullPointerException. The cast is unchecked, so a caller
        // expecting the wrong screen type gets a ClassCastException at its own assignment.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen that an activity starts next. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // A one-slot array, because the lambda can only capture effectively final locals. The
        // intent is kept from the call that found it, since getNextStartedActivity removes it from
        // the queue.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** A column of the stored login's row, or null where there is none. */
    protected static String row(String column) {
        // The column name is spliced into the SQL text, so pass only a plain column name.
        try (SQLiteDatabase database = RuntimeEnvironment.getApplication().openOrCreateDatabase("SchoolParent", 0, null);
             Cursor c = database.rawQuery("select " + column + " from SchoolParent", null)) {
            // Only the first row is read; an empty table gives null.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Runs a statement on the stored login's table. */
    protected static void execSql(String sql) {
        try (SQLiteDatabase database = RuntimeEnvironment.getApplication().openOrCreateDatabase("SchoolParent", 0, null)) {
            database.execSQL(sql);
        }
    }

    /**
     * The app's "Users" preferences; logout tests expect this file to end up empty.
     */
    protected static SharedPreferences users() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Users", 0);
    }

    /** How many requests the portal got for this path. */
    protected long requests(String path) {
        // Counts a copy of the list. An entry matches only when a space follows the path, so a
        // path that is a prefix of another is never counted for it.
        return new ArrayList<>(portal.requests).stream().filter(r -> r.startsWith(path + " ")).count();
    }

    @SuppressWarnings("deprecation")
    protected static void noNetwork() {
        // With no active network info, the app sees no connection. This API is deprecated, hence
        // the suppression above.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Types the number on a new login screen and taps SEND OTP. */
    protected MobileLogin sendOtp(String mobile) {
        // Each call builds a new login screen, so nothing typed earlier remains.
        MobileLogin login = Robolectric.buildActivity(MobileLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.etMobileNumber)).setText(mobile);
        login.findViewById(R.id.btnSubmit).performClick();
        return login;
    }

    /** Logs in through the login screen with the OTP the portal sent; the chooser picks `pick`. */
    protected Activity login(String mobile, int pick) throws Exception {
        MobileLogin login = sendOtp(mobile);
        // The OTP is read from the portal, so it must have been sent. The OTP section lay2 must
        // also be on screen before typing into it.
        waitFor(() -> portal.otps.containsKey(mobile) && login.findViewById(R.id.lay2).isShown());
        ((EditText) login.findViewById(R.id.etOtp)).setText(String.valueOf(portal.otps.get(mobile)));
        login.findViewById(R.id.btnSubmit).performClick();
        Intent next = nextStarted(login);
        // The chooser appears only when the number has several students. Otherwise the login goes
        // straight on and `pick` is ignored.
        if (next.getComponent().getClassName().equals(ChooseStudentActivity.class.getName())) {
            ChooseStudentActivity chooser = open(next);
            ListView students = chooser.findViewById(R.id.lvStudents);
            // `pick` is passed as both the position and the row id.
            students.performItemClick(null, pick, pick);
            next = nextStarted(chooser);
        }
        // Returns the screen the login ends on, built and shown.
        return open(next);
    }
}
