/*
 * Robolectric tests of DigitalContentActivity against the fake portal from PortalTestBase. They
 * cover which rows the list shows, what a tap on each opens, and how the subject and chapter
 * spinners narrow the list. They also cover the no-content and no-network dialogs, the logout when
 * the session belongs to another device, and when the messaging token is stored. Rows are read by
 * binding fresh view holders from the live adapter rather than from laid-out children, so the
 * checks do not depend on what is on screen.
 */
package com.pridevio.gcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pridevio.gcs.DigitalContent.DigitalContentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DigitalContentTest extends PortalTestBase {

    private DigitalContentActivity open() {
        DigitalContentActivity screen = Robolectric.buildActivity(DigitalContentActivity.class).setup().get();
        // The adapter is set only once the content reply arrives, so this wait covers the network
        // round trip.
        waitFor(() -> screen.<RecyclerView>findViewById(R.id.rvDigitalContent).getAdapter() != null);
        return screen;
    }

    /** The row at this position of the list, as the adapter binds it. */
    @SuppressWarnings("unchecked")
    private static View row(DigitalContentActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.rvDigitalContent);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A fresh holder, bound at the position, gives the row as the adapter would draw it even
        // if the RecyclerView never laid it out.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, position);
        return row.itemView;
    }

    /** The titles of the rows the list shows, and the name of the icon of each that shows one. */
    private static List<String> rows(DigitalContentActivity screen) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < screen.<RecyclerView>findViewById(R.id.rvDigitalContent).getAdapter().getItemCount(); i++) {
            View row = row(screen, i);
            View icon = row.findViewById(R.id.ivFileIcon);
            // A visible icon adds a space and its drawable's resource entry name, so a file row
            // becomes its title followed by " file_icon"; a hidden icon adds nothing.
            rows.add(((TextView) row.findViewById(R.id.tvContentTitle)).getText()
                    + (icon.getVisibility() == View.VISIBLE ? " " + screen.getResources().getResourceEntryName(shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId()) : ""));
        }
        return rows;
    }

    @Test
    public void theListHoldsEveryCategorysItem() throws Exception {
        login("9876543210", 0);
        List<String> rows = rows(open());
        // Only the second row carries an icon, matching the adapter, which shows the icon just for
        // content type 2.
        assertEquals(List.of("Fraction chart", "Decimals worksheet file_icon", "How plants grow", "Parts of a leaf", "A leaf up close"), rows);
    }

    @Test
    public void aTapOpensTheItemInTheViewerOrShowsItsText() throws Exception {
        login("9876543210", 0);
        DigitalContentActivity screen = open();
        // The expected image and file addresses start with the Image_url string resource and a
        // fixed folder.
        String files = screen.getString(R.string.Image_url) + "11/";
        List<String> opened = new ArrayList<>();
        // Position 3 is skipped here because it opens a dialog rather than the viewer; it is
        // checked below.
        for (int position : new int[]{0, 1, 2, 4}) {
            row(screen, position).performClick();
            Intent viewer = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            opened.add(viewer.getDataString());
        }
        // The two video rows open as a YouTube watch address built from the stored id, and as the
        // stored page address for the other video type.
        assertEquals(List.of(files + "fractions.jpg", files + "decimals.pdf",
                "https://www.youtube.com/watch?v=dQw4w9WgXcQ", "https://vimeo.com/video/76979871"), opened);

        row(screen, 3).performClick();
        AlertDialog text = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Parts of a leaf", ((TextView) text.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Leaves have a blade and a stalk.", dialogMessage());
        text.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dismiss run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(text.isShowing());
        // A text row starts no activity, so no intent is queued.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aSubjectFiltersAndFillsTheChaptersAndAChapterFiltersFurther() throws Exception {
        login("9876543210", 0);
        DigitalContentActivity screen = open();
        Spinner subjects = screen.findViewById(R.id.spSubjects);
        Spinner chapters = screen.findViewById(R.id.spChapters);
        // Waits until the subject spinner has been filled from the portal before selecting.
        waitFor(() -> subjects.getCount() == 3);
        subjects.setSelection(1);
        // Picking a subject loads its chapters; the wait ends once the chapter spinner has filled.
        waitFor(() -> chapters.getCount() == 3);
        assertEquals(List.of("Fraction chart", "Decimals worksheet file_icon"), rows(screen));
        assertEquals("Decimals", chapters.getItemAtPosition(2));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rvDigitalContent).getVisibility());
        chapters.setSelection(2);
        waitFor(() -> rows(screen).size() == 1);
        assertEquals(List.of("Decimals worksheet file_icon"), rows(screen));
        // Returning to the first subject entry hides the list and shows the tvtext view instead.
        subjects.setSelection(0);
        waitFor(() -> screen.findViewById(R.id.tvtext).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rvDigitalContent).getVisibility());
    }

    @Test
    public void aLoginOnAnotherDeviceLogsOutHere() throws Exception {
        login("9876543210", 0);
        // Gives student 101 a different session token on the fake portal, so the screen's session
        // check sees a login elsewhere.
        portal.sessions.put("101", "another-device");
        DigitalContentActivity screen = open();
        assertEquals("You Already Loggedin to Another Device", ShadowToast.getTextOfLatestToast());
        assertNull(row("student_id"));
        // After the logout, user_data holds the literal "empty".
        assertEquals("empty", users().getString("user_data", ""));
        assertEquals(SplashActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void noContentShowsItsDialog() throws Exception {
        login("9123456780", 0);
        open();
        assertEquals("Digital Content Not Available", dialogMessage());
    }

    @Test
    public void noNetworkShowsItsDialog() {
        noNetwork();
        Robolectric.buildActivity(DigitalContentActivity.class).setup();
        assertEquals("Internet Connection Not Available", dialogMessage());
        // Without a network, no request reaches the content endpoint.
        assertEquals(0, requests("digital_content.php"));
    }

    @Test
    public void theMessagingTokenIsStoredOnlyWhenTheServerTakesIt() throws Exception {
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // With no login yet, the server does not take the token. It lands only in the new-token
        // slot, and the stored token stays empty.
        Robolectric.buildActivity(DigitalContentActivity.class).setup();
        waitFor(() -> requests("updateStudentgcmId.php") == 1);
        assertEquals(token, prefs.getNewGcmId());
        assertEquals("", prefs.getGcmId());

        login("9876543210", 0);
        Robolectric.buildActivity(DigitalContentActivity.class).setup();
        // After login the same token is accepted, stored as the current token, and recorded by the
        // portal for student 101.
        waitFor(() -> token.equals(prefs.getGcmId()));
        assertEquals(token, portal.gcmIds.get("101"));
    }
}
