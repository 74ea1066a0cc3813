/*
 * Robolectric tests of the mobile-number login against the fake portal from PortalTestBase. They
 * cover the OTP request, OTP checks, the session token, the chooser for a number with two
 * students, and what is stored afterwards. sendOtp and login drive the MobileLogin screen, and row
 * and users read what the login stored.
 */
package com.pridevio.gcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.common.api.Status;
import com.pridevio.gcs.MobileLogin.MobileLogin;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends PortalTestBase {

    @Test
    public void oneStudentLogsInAndStoresWhatTheServerSent() throws Exception {
        // A number with one student reaches the grid with no chooser step.
        assertTrue(login("9876543210", 0) instanceof GridActivity);
        assertEquals("101", row("student_id"));
        assertEquals("5", row("class_id"));
        assertEquals("1", row("ulogin"));
        // The stored token must equal the one the fake portal holds for the student, so a later
        // session check on a screen matches.
        assertEquals(portal.sessions.get("101"), users().getString("token_id", ""));
        JSONArray users = new JSONArray(users().getString("user_data", ""));
        assertEquals(1, users.length());
        assertEquals("Asha", users.getJSONObject(0).getString("student_name"));
        // Confirms that the session request carried the school id by scanning the fake portal's
        // request log.
        assertTrue(portal.requests.stream().anyMatch(r -> r.startsWith("parent_login_session_token.php ") && r.contains("\"school_id\":\"11\"")));
    }

    @Test
    public void twoStudentsReachTheChooserAndThePickedOneIsStored() throws Exception {
        // With index 1, the stored student, name and token are those of the chosen student, while
        // user_data keeps both students.
        assertTrue(login("9123456780", 1) instanceof GridActivity);
        assertEquals("103", row("student_id"));
        assertEquals("Meera", row("student_name"));
        assertEquals(portal.sessions.get("103"), users().getString("token_id", ""));
        assertEquals(2, new JSONArray(users().getString("user_data", "")).length());
    }

    @Test
    public void aSessionTheServerRefusesStaysOnTheLogin() throws Exception {
        MobileLogin login = sendOtp("9876543210");
        waitFor(() -> login.findViewById(R.id.lay2).isShown());
        // A student that the portal does not know, so it refuses the session.
        Field student = MobileLogin.class.getDeclaredField("studentId");
        student.setAccessible(true);
        student.set(login, "100");
        ((EditText) login.findViewById(R.id.etOtp)).setText(String.valueOf(portal.otps.get("9876543210")));
        login.findViewById(R.id.btnSubmit).performClick();
        // token_id appears once the session reply has been handled, so the wait ends after the
        // refusal is processed.
        waitFor(() -> users().contains("token_id"));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(row("student_id"));
    }

    @Test
    public void theSmsFillsTheOtp() {
        MobileLogin login = sendOtp("9876543210");
        waitFor(() -> login.findViewById(R.id.lay2).isShown());
        // Simulates the SMS Retriever broadcast with a success status and a message; the screen
        // must take the code from it and show the submit button.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.gms.auth.api.phone.SMS_RETRIEVED")
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_STATUS", new Status(0))
                .putExtra("com.google.android.gms.auth.api.phone.EXTRA_SMS_MESSAGE", "<#> Your OTP is 48213. FA+9qCX9VSu"));
        waitFor(() -> login.findViewById(R.id.btnSubmit).getVisibility() == View.VISIBLE);
        // Only the numeric code from the message ends up in the field.
        assertEquals("48213", ((EditText) login.findViewById(R.id.etOtp)).getText().toString());
    }

    @Test
    public void theHintFillsTheNumber() {
        MobileLogin login = Robolectric.buildActivity(MobileLogin.class).setup().get();
        login.findViewById(R.id.etMobileNumber).performClick();
        // Tapping the number field launches the phone-number hint picker with request code 1000,
        // which the onActivityResult call below answers.
        assertEquals(1000, shadowOf(login).getNextStartedActivityForResult().requestCode);
        login.onActivityResult(1000, Activity.RESULT_OK,
                new Intent().putExtra(Credential.EXTRA_KEY, new Credential.Builder("+919876543210").build()));
        // The leading prefix of the picked number is dropped, leaving ten digits.
        assertEquals("9876543210", ((EditText) login.findViewById(R.id.etMobileNumber)).getText().toString());
    }

    @Test
    public void badNumbersAreRefusedOnTheField() {
        MobileLogin login = sendOtp("");
        assertEquals("Cannot Be Empty", ((EditText) login.findViewById(R.id.etMobileNumber)).getError().toString());
        login = sendOtp("98765");
        assertEquals("Length should be 10", ((EditText) login.findViewById(R.id.etMobileNumber)).getError().toString());
        // Both refusals happen on the field, before any OTP request is sent.
        assertEquals(0, requests("mobile_otp.php"));
    }

    @Test
    public void anUnknownNumberGetsTheFailedDialog() {
        sendOtp("9000000000");
        // Waits for both the request and the dialog, since the dialog appears only after the
        // reply.
        waitFor(() -> requests("mobile_otp.php") == 1 && ShadowDialog.getLatestDialog() != null);
        assertEquals("Your Mobile Number Doesn't match with Students in Selected School", dialogMessage());
    }

    @Test
    public void aWrongOrEmptyOtpIsRefused() {
        MobileLogin login = sendOtp("9876543210");
        waitFor(() -> login.findViewById(R.id.lay2).isShown());
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals("OTP Required", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.etOtp)).setText(portal.otps.get("9876543210") == 99999 ? "10000" : "99999");
        login.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        // A refused OTP leaves the login screen in place with nothing started.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void noNetworkShowsItsDialogAndSendsNothing() {
        noNetwork();
        sendOtp("9876543210");
        assertEquals("Check Your Internet Connection", dialogMessage());
        // The connectivity check runs before the request, so nothing reaches the portal.
        assertEquals(0, requests("mobile_otp.php"));
    }
}
