/*
 * Drives several screens that fill themselves from the portal after a login: the exam timetable
 * with its collapsible sections, the day-care activity list, the fee form, and the showcase. The
 * login number and the student picked in the chooser select which portal data each case gets.
 * waitFor polls until the asynchronous load has filled the views, and the checks read text,
 * visibility and the intents the screens start.
 */
package com.pridevio.gcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.gcs.DayCareModule.DaycareViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends PortalTestBase {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Sends only an ACTION_DOWN at (1,1); the checks below show that this single event toggles a
     * section header.
     */
    private static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    @Test
    public void theTimetableShowsOneSectionPerKeyThatExpandsAndCollapses() throws Exception {
        login("9876543210", 0);
        Examtimetable screen = Robolectric.buildActivity(Examtimetable.class).setup().get();
        LinearLayout list = screen.findViewById(R.id.linear_listview);
        // One section is built for each exam key in the reply, and the shimmer placeholder is
        // hidden once they are shown.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.shimmerFrame).getVisibility());
        View section = list.getChildAt(0);
        assertEquals("Unit Test 1", text(section, R.id.textViewName));
        LinearLayout entries = section.findViewById(R.id.linear_scroll);
        assertEquals(2, entries.getChildCount());
        // The entry title joins the date and the subject with four spaces.
        assertEquals("12-03    Maths", text(entries.getChildAt(0), R.id.textViewTitle));
        assertEquals("Chapters 1 to 4", text(entries.getChildAt(0), R.id.textViewTitle2));
        assertEquals("Term Exam", text(list.getChildAt(1), R.id.textViewName));
        // Sections start collapsed until their header is touched.
        assertEquals(View.GONE, entries.getVisibility());
        touch(section.findViewById(R.id.linearFirst));
        assertEquals(View.VISIBLE, entries.getVisibility());
        // each header opens and closes its own section
        touch(list.getChildAt(1).findViewById(R.id.linearFirst));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.linear_scroll).getVisibility());
        assertEquals(View.VISIBLE, entries.getVisibility());
        touch(section.findViewById(R.id.linearFirst));
        assertEquals(View.GONE, entries.getVisibility());
    }

    @Test
    public void aClassWithoutExamsShowsTheEmptyStateAndHomeCloses() throws Exception {
        // This account's first student has no exams, so the empty-state layout is shown and the
        // list layout is hidden.
        login("9123456780", 0);
        Examtimetable screen = Robolectric.buildActivity(Examtimetable.class).setup().get();
        waitFor(() -> screen.findViewById(R.id.rllay).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rlay).getVisibility());
        screen.findViewById(R.id.btnHome).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void dayCareShowsEachActivityWithItsEntriesAndComment() throws Exception {
        // Index 1 picks this account's second student, whose day-care data has three activities.
        login("9123456780", 1);
        DaycareViewActivity screen = Robolectric.buildActivity(DaycareViewActivity.class).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rvDayCare);
        waitFor(() -> rows.getChildCount() == 3);
        View breakfast = rows.getLayoutManager().findViewByPosition(0);
        assertEquals("Breakfast", text(breakfast, R.id.tvActivityName));
        // A row's entries are joined with newlines.
        assertEquals("Ate idli\nDrank milk", text(breakfast, R.id.tvActivities));
        assertEquals("Finished the whole plate", text(breakfast, R.id.tvComment));
        breakfast.findViewById(R.id.ivImage).performClick();
        // The image tap starts a view intent whose data is the portal URL followed by the image's
        // upload path.
        assertEquals(portal.portalUrl() + "uploads/daycare/breakfast.jpg", shadowOf(screen).getNextStartedActivity().getDataString());
        View nap = rows.getLayoutManager().findViewByPosition(1);
        assertEquals("Nap", text(nap, R.id.tvActivityName));
        // A row without a comment hides the comment view, and a row without an image hides the
        // image.
        assertEquals(View.GONE, nap.findViewById(R.id.tvComment).getVisibility());
        View play = rows.getLayoutManager().findViewByPosition(2);
        assertEquals("Shared toys with friends", text(play, R.id.tvComment));
        assertEquals(View.GONE, play.findViewById(R.id.ivImage).getVisibility());
    }

    @Test
    public void dayCareWithoutDataLeadsBackToTheGrid() throws Exception {
        login("9876543210", 0);
        DaycareViewActivity screen = Robolectric.buildActivity(DaycareViewActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Confirming the dialog leads back to the grid screen.
        assertEquals("Data Not Available", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(GridActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void payFeesOpensWithItsFields() {
        // No login is needed, because the fee form opens without any portal data.
        Pay_fees screen = Robolectric.buildActivity(Pay_fees.class).setup().get();
        assertEquals("PAY FEES", screen.getSupportActionBar().getTitle());
        assertEquals("Due Date", ((TextView) screen.findViewById(R.id.due_date)).getHint().toString());
    }

    @Test
    public void showcaseToastsTheStoredStudentAndBackLeadsToTheGrid() throws Exception {
        login("9876543210", 0);
        Parent_Showcase screen = Robolectric.buildActivity(Parent_Showcase.class).setup().get();
        // The toast shows the student id stored in the login row.
        assertEquals("Student id is:101", ShadowToast.getTextOfLatestToast());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(GridActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
