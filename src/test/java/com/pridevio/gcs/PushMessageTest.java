/*
 * Tests the push-message service by building it under Robolectric and handing it intents whose
 * "message" extra carries a JSON object, as onStartCommand receives them. Results are read back
 * from the shadow NotificationManager's posted notifications, from the intent saved inside each
 * notification's content PendingIntent, and from activities started on the application. Most
 * checks poll with waitFor because the notification appears only after the main looper has run.
 * The mute case logs in first so that a stored login row exists for the service to read.
 */
package com.pridevio.gcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pridevio.gcs.activities.FeeReceiptActivity;
import com.pridevio.gcs.activities.HomeWorkTabsActivity;
import com.pridevio.gcs.CircularsModule.CircularsActivity;
import com.pridevio.gcs.firebase.MyFirebaseMessagingService;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PushMessageTest extends PortalTestBase {
    /**
     * The Robolectric application, used both for the notification manager and for the queue of
     * activities started outside any screen.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Delivers a message to a new service as the messaging stand-in does. */
    private static void deliver(JSONObject message) {
        // Builds and creates a new service on each call, so nothing carries over from an earlier
        // delivery; the overload below reuses one service.
        deliver(Robolectric.buildService(MyFirebaseMessagingService.class).create().get(), message);
    }

    private static void deliver(MyFirebaseMessagingService service, JSONObject message) {
        // The whole JSON object travels as a string extra named "message" on the messaging-event
        // action; the flags are 0 and the start id is 1.
        service.onStartCommand(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", message.toString()), 0, 1);
    }

    /**
     * Lists only what is posted now, so a cancelled notification drops out of the count.
     */
    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Assumes the tap wraps an explicit intent; a saved intent without a component would throw
     * here.
     */
    private static String tapOpens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    /**
     * A plain message goes on channel "1" under the app's title and starts no activity by itself;
     * only its tap leads to the target's screen.
     */
    @Test
    public void aMessageNotifiesAndItsTapOpensTheTargetsScreen() throws Exception {
        deliver(new JSONObject().put("message", "Exams start on Monday").put("target", "exam"));
        waitFor(() -> notifications().size() == 1);
        Notification notification = notifications().get(0);
        assertEquals("1", notification.getChannelId());
        assertEquals("GCS Parent", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Exams start on Monday", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(Examtimetable.class.getName(), tapOpens(notification));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aCircularOpensThePopupWithTheMessage() throws Exception {
        deliver(new JSONObject().put("message", "School closed tomorrow").put("target", "circular"));
        waitFor(() -> notifications().size() == 1);
        // Unlike a plain message, a circular also starts the popup at once, while its tap opens
        // the circulars list.
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals(Notification_popup.class.getName(), popup.getComponent().getClassName());
        assertEquals(CircularsActivity.class.getName(), tapOpens(notifications().get(0)));
        Notification_popup screen = open(popup);
        assertEquals("School closed tomorrow", ((TextView) screen.findViewById(R.id.tvMessage)).getText().toString());
        // The popup's close button only finishes the popup.
        screen.findViewById(R.id.btnClose).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aVoiceMessageDownloadsItsAudioOpensTheCallAndNotifiesOnChannelTwo() throws Exception {
        // The audio URL points at the portal, "redirection_target" picks the tap's screen, and the
        // numeric id 7 is read back as the string "7".
        deliver(new JSONObject().put("message", "A message from the class teacher").put("target", "voice_message")
                .put("audio", portal.audioUrl()).put("redirection_target", "homework").put("voice_message_id", 7));
        waitFor(() -> notifications().size() == 1);
        File audio = new File(app.getExternalCacheDir() + "/Campusnest/AssignmentFiles", "audioFile.mp3");
        // The downloaded size must equal the byte count of the portal's audio file, so a partial
        // download fails here.
        assertEquals(16044, audio.length());
        assertEquals(audio.getAbsolutePath(), prefs.getAudioPath());
        Notification notification = notifications().get(0);
        assertEquals("2", notification.getChannelId());
        assertEquals(HomeWorkTabsActivity.class.getName(), tapOpens(notification));
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(CallingActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("7", call.getStringExtra("voice_message_id"));
        ActivityController<CallingActivity> controller = Robolectric.buildActivity(CallingActivity.class, call).setup();
        controller.get().findViewById(R.id.btnEnd).performClick();
        assertTrue(controller.get().isFinishing());
        // The lifecycle is driven to destroy after End is tapped, and the posted voice
        // notification must be gone by then.
        controller.pause().stop().destroy();
        assertEquals(0, notifications().size());
    }

    @Test
    public void aRunningServicePostsEachLaterMessageOnChannelOneWithItsOwnTap() throws Exception {
        // One service is kept so that the invoices reach an instance that already handled the
        // voice message.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        deliver(service, new JSONObject().put("message", "A message from the class teacher").put("target", "voice_message")
                .put("audio", portal.audioUrl()).put("redirection_target", "homework"));
        waitFor(() -> notifications().size() == 1);
        for (String invoice : new String[]{"501", "502"}) {
            // The count is captured on each round so the lambda gets an effectively final value
            // and waits for exactly one more notification.
            int shown = notifications().size();
            deliver(service, new JSONObject().put("message", "Invoice " + invoice).put("target", "invoice").put("invoice_id", invoice));
            waitFor(() -> notifications().size() == shown + 1);
        }
        for (Notification notification : notifications()) {
            String text = notification.extras.getString(Notification.EXTRA_TEXT);
            // Only the invoice notifications are checked; the voice one does not start with
            // "Invoice ".
            if (text.startsWith("Invoice ")) {
                assertEquals("1", notification.getChannelId());
                // Dropping the 8 characters of "Invoice " turns "Invoice 502" into "502", so each
                // tap must carry its own id and not that of the last delivery.
                assertEquals(text.substring(8), shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("invoice_id"));
            }
        }
    }

    @Test
    public void anInvoicesTapOpensItsOwnInvoiceWhereAnEarlierOneTookTheSameId() throws Exception {
        // The tap of an earlier invoice on each id that a notification can take.
        for (int id = 2; id <= 1061; id++) {
            // Android matches a PendingIntent by request code and intent, not by extras, so
            // without an update flag a match returns the earlier extras holding "501".
            PendingIntent.getActivity(app, id, new Intent(app, FeeReceiptActivity.class).putExtra("invoice_id", "501"), PendingIntent.FLAG_IMMUTABLE);
        }
        deliver(new JSONObject().put("message", "Invoice 502").put("target", "invoice").put("invoice_id", "502"));
        waitFor(() -> notifications().size() == 1);
        // Whatever request code the service uses, the posted tap must still carry "502".
        assertEquals("502", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getStringExtra("invoice_id"));
    }

    @Test
    public void aMessageWithoutTextOrTargetShowsNothing() {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The first start has text but no target; the second has no "message" extra at all.
        service.onStartCommand(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("message", "{\"message\": \"Hello\"}"), 0, 1);
        service.onStartCommand(new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", "Hello"), 0, 2);
        // A single idle is used here because waitFor would only time out when the expected count
        // is zero.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications().size());
    }

    @Test
    public void anUnknownTargetsTapOpensTheSplash() throws Exception {
        deliver(new JSONObject().put("message", "Hello").put("target", "something_new"));
        waitFor(() -> notifications().size() == 1);
        assertEquals(SplashActivity.class.getName(), tapOpens(notifications().get(0)));
    }

    @Test
    public void mutedNothingIsShown() throws Exception {
        login("9876543210", 0);
        // A mute value of "0" means notifications are off, as the settings toggle writes it.
        execSql("update SchoolParent set mute='0'");
        // Drains the activities the login started so that the final assertNull only sees what the
        // message would start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            continue;
        }
        deliver(new JSONObject().put("message", "School closed tomorrow").put("target", "circular"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
