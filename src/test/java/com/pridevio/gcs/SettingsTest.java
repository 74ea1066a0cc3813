/*
 * Tests the settings screen against the stored login row, the "Users" preferences, the app
 * preferences and the portal's request log. The mute toggle writes the row, and the logout toggle
 * sends one logout request per student before clearing the stored login and moving to the splash.
 * A hidden path through four taps on the version text and a password reaches the debug screen that
 * sets the server address, and exit-debug restores the portal. Each case checks state through
 * row(), users(), prefs and requests().
 */
package com.pridevio.gcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.pridevio.gcs.MobileLogin.MobileLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends PortalTestBase {

    /**
     * Builds a new screen on each call, so it reads the row as it is at that moment.
     */
    private Parent_Settings open() {
        return Robolectric.buildActivity(Parent_Settings.class).setup().get();
    }

    /** Taps the version text four times and answers the password prompt. */
    private static void enterDebugPassword(Parent_Settings settings, String password) {
        // Four taps open the password prompt, whose only view is an EditText.
        for (int i = 0; i < 4; i++) {
            settings.findViewById(R.id.tvVersion).performClick();
        }
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(prompt).getView()).setText(password);
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * A completed logout ends on the given screen, with the login row gone, the "Users"
     * preferences emptied and the settings screen finishing.
     */
    private void assertLoggedOutTo(Parent_Settings settings, Class<?> next) throws Exception {
        Intent intent = nextStarted(settings);
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertNull(row("student_id"));
        assertTrue(users().getAll().isEmpty());
        assertTrue(settings.isFinishing());
    }

    /**
     * The toggle turns notifications off ("0", with a toast) and then back on ("1").
     */
    private void assertMuteWritesTheRow() {
        Parent_Settings settings = open();
        settings.findViewById(R.id.togbtn1).performClick();
        assertEquals("0", row("mute"));
        assertEquals("Notifications are turned off", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.togbtn1).performClick();
        assertEquals("1", row("mute"));
    }

    @Test
    public void muteWritesTheRowOfEachNewLogin() throws Exception {
        login("9876543210", 0);
        assertMuteWritesTheRow();
        // as a logout does
        execSql("delete from SchoolParent");
        // Logging in again after the row is deleted checks that the toggle writes the new row each
        // time, not one cached from an earlier login.
        login("9123456780", 1);
        assertMuteWritesTheRow();
        execSql("delete from SchoolParent");
        login("9876543210", 0);
        assertMuteWritesTheRow();
    }

    @Test
    public void oneStudentsLogoutClearsEverythingAndReachesTheLogin() throws Exception {
        login("9876543210", 0);
        // Set beforehand so the logout can be seen to clear it to "".
        prefs.setAudioPath("/sdcard/voice.wav");
        Parent_Settings settings = open();
        settings.findViewById(R.id.togbtn2).performClick();
        // Waits both for the single request and for the row to go, since the row is cleared only
        // after the reply.
        waitFor(() -> requests("parent_logout.php") == 1 && row("student_id") == null);
        assertLoggedOutTo(settings, SplashActivity.class);
        assertNull(portal.sessions.get("101"));
        // The base URL still points at the local portal after the logout.
        assertTrue(prefs.getBaseUrl().startsWith("http://127.0.0.1"));
        assertEquals("", prefs.getAudioPath());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With no stored login, the splash goes on to the login screen.
        assertEquals(MobileLogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoStudentsLogoutSendsOneRequestEachAndClearsOnTheLast() throws Exception {
        // This account has two students, so one request is sent for each, and the second carries
        // student id "102".
        login("9123456780", 1);
        Parent_Settings settings = open();
        settings.findViewById(R.id.togbtn2).performClick();
        waitFor(() -> requests("parent_logout.php") == 2 && row("student_id") == null);
        assertTrue(portal.requests.toString().contains("\"student_id\":\"102\""));
        assertLoggedOutTo(settings, SplashActivity.class);
    }

    @Test
    public void noNetworkLogsNothingOut() throws Exception {
        login("9876543210", 0);
        // Without a network the screen only toasts: no request is sent and the row is kept.
        noNetwork();
        open().findViewById(R.id.togbtn2).performClick();
        assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, requests("parent_logout.php"));
        assertEquals("101", row("student_id"));
    }

    @Test
    public void aFailedLogoutReplyIsToasted() throws Exception {
        login("9876543210", 0);
        // An id the portal does not know makes the reply fail; its message is toasted and the row
        // stays as it was.
        execSql("update SchoolParent set student_id='999'");
        Parent_Settings settings = open();
        settings.findViewById(R.id.togbtn2).performClick();
        waitFor(() -> "Student not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("999", row("student_id"));
    }

    @Test
    public void theDebugPasswordLeadsToTheDebugScreenWhichSetsTheServer() throws Exception {
        login("9876543210", 0);
        Parent_Settings settings = open();
        enterDebugPassword(settings, "gcs-debug-2026");
        // The right password costs one validation request and also clears the login row before the
        // debug screen opens.
        waitFor(() -> requests("validateDebugPassword.php") == 1 && row("student_id") == null);
        DebugActivity debug = open(nextStarted(settings));
        EditText address = debug.findViewById(R.id.etServerUrl);
        // Saving an empty address only sets an error on the field.
        debug.findViewById(R.id.btnSave).performClick();
        assertEquals("Cannot Be Empty", address.getError().toString());
        address.setText("http://127.0.0.1:9/debug/");
        debug.findViewById(R.id.btnSave).performClick();
        // A saved address becomes the base URL, turns debug mode on as "1" and restarts at the
        // splash.
        assertEquals("http://127.0.0.1:9/debug/", prefs.getBaseUrl());
        assertEquals("1", prefs.getDebugMode());
        assertEquals(SplashActivity.class.getName(), shadowOf(debug).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongDebugPasswordIsRefused() throws Exception {
        login("9876543210", 0);
        Parent_Settings settings = open();
        enterDebugPassword(settings, "guess");
        waitFor(() -> "Incorrect password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused password leaves the login untouched.
        assertEquals("101", row("student_id"));
    }

    @Test
    public void exitDebugRestoresThePortalAndLogsOut() throws Exception {
        login("9876543210", 0);
        // Debug mode is set before the screen opens so that the exit button is shown; the base URL
        // is changed only afterwards.
        prefs.setDebugMode("1");
        Parent_Settings settings = open();
        prefs.setBaseUrl(portal.portalUrl() + "debug/../");
        assertEquals(View.VISIBLE, settings.findViewById(R.id.exitDebug).getVisibility());
        settings.findViewById(R.id.exitDebug).performClick();
        assertEquals("0", prefs.getDebugMode());
        // Exiting sets debug mode to "0" and puts the portal URL back as the base URL, then logs
        // out.
        assertEquals(portal.portalUrl(), prefs.getBaseUrl());
        waitFor(() -> row("student_id") == null);
        assertLoggedOutTo(settings, SplashActivity.class);
    }
}
