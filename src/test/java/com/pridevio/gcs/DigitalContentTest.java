package com.pridevio.gcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.pridevio.gcs.DigitalContent.DigitalContentActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DigitalContentTest extends PortalTestBase {

    private DigitalContentActivity open() {
        DigitalContentActivity screen = Robolectric.buildActivity(DigitalContentActivity.class).setup().get();
        waitFor(() -> screen.<RecyclerView>findViewById(R.id.rvDigitalContent).getAdapter() != null);
        return screen;
    }

    /** The titles of the rows the list shows, and the icon of each (0 where it shows none). */
    @SuppressWarnings("unchecked")
    private static List<String> rows(DigitalContentActivity screen) {
        RecyclerView list = screen.findViewById(R.id.rvDigitalContent);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, i);
            View icon = row.itemView.findViewById(R.id.ivFileIcon);
            rows.add(((TextView) row.itemView.findViewById(R.id.tvContentTitle)).getText()
                    + (icon.getVisibility() == View.VISIBLE ? " " + shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId() : ""));
        }
        return rows;
    }

    @Test
    public void theListHoldsEveryCategorysItem() throws Exception {
        login("9876543210", 0);
        List<String> rows = rows(open());
        assertEquals(List.of("Fraction chart", "Decimals worksheet 2131165499", "How plants grow", "Parts of a leaf"), rows);
    }

    @Test
    public void aSubjectFiltersAndFillsTheChaptersAndAChapterFiltersFurther() throws Exception {
        login("9876543210", 0);
        DigitalContentActivity screen = open();
        Spinner subjects = screen.findViewById(R.id.spSubjects);
        Spinner chapters = screen.findViewById(R.id.spChapters);
        waitFor(() -> subjects.getCount() == 3);
        subjects.setSelection(1);
        waitFor(() -> chapters.getCount() == 3);
        assertEquals(List.of("Fraction chart", "Decimals worksheet 2131165499"), rows(screen));
        assertEquals("Decimals", chapters.getItemAtPosition(2));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rvDigitalContent).getVisibility());
        chapters.setSelection(2);
        waitFor(() -> rows(screen).size() == 1);
        assertEquals(List.of("Decimals worksheet 2131165499"), rows(screen));
        subjects.setSelection(0);
        waitFor(() -> screen.findViewById(R.id.tvtext).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rvDigitalContent).getVisibility());
    }

    @Test
    public void aLoginOnAnotherDeviceLogsOutHere() throws Exception {
        login("9876543210", 0);
        portal.sessions.put("101", "another-device");
        DigitalContentActivity screen = open();
        assertEquals("You Already Loggedin to Another Device", ShadowToast.getTextOfLatestToast());
        assertNull(row("student_id"));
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
        assertEquals(0, requests("digital_content.php"));
    }

    @Test
    public void theMessagingTokenIsStoredOnlyWhenTheServerTakesIt() throws Exception {
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        Robolectric.buildActivity(DigitalContentActivity.class).setup();
        waitFor(() -> requests("updateStudentgcmId.php") == 1);
        assertEquals(token, prefs.getNewGcmId());
        assertEquals("", prefs.getGcmId());

        login("9876543210", 0);
        Robolectric.buildActivity(DigitalContentActivity.class).setup();
        waitFor(() -> token.equals(prefs.getGcmId()));
        assertEquals(token, portal.gcmIds.get("101"));
    }
}
