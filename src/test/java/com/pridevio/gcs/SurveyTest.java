/*
 * Tests the survey screen, whose RecyclerView shows seven questions that include a single-choice
 * list, checkboxes, number and text fields, a date and a file upload. openSurvey logs in and waits
 * for all seven rows, question() finds a row by position, pickFile answers an upload through a
 * faked picker result, and submittedAnswers sends the form and reads the answers back from the
 * results list. The cases check that each type gets its own views, that rebinding a row to another
 * position neither leaks nor loses answers, and that the adapter's static fileAnswers array keeps
 * each upload in its own slot.
 */
package com.pridevio.gcs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import gc.SurveyAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A tall screen lays out all seven rows at once; findViewByPosition returns null for a row that is
 * not laid out.
 */
@Config(qualifiers = "w400dp-h1600dp")
public class SurveyTest extends PortalTestBase {

    /** The survey screen of a logged-in student, once its seven questions are shown. */
    private SurveyViewActivity openSurvey() throws Exception {
        login("9876543210", 0);
        SurveyViewActivity survey = Robolectric.buildActivity(SurveyViewActivity.class).setup().get();
        // The RecyclerView may not exist until the screen's layout is loaded, so it is checked for
        // null first.
        waitFor(() -> survey.findViewById(R.id.rvSurvey) != null
                && survey.<RecyclerView>findViewById(R.id.rvSurvey).getChildCount() == 7);
        // Drains any for-result starts left by setup, so that pickFile later reads only the
        // upload's picker intent.
        while (shadowOf(survey).getNextStartedActivityForResult() != null) {
            continue;
        }
        return survey;
    }

    private static View question(SurveyViewActivity survey, int position) {
        return survey.<RecyclerView>findViewById(R.id.rvSurvey).getLayoutManager().findViewByPosition(position);
    }

    /**
     * Only CheckBox children are kept, so a question of another type gives an empty list.
     */
    private static List<CheckBox> checkBoxes(View question) {
        LinearLayout container = question.findViewById(R.id.linearMain);
        List<CheckBox> boxes = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            if (container.getChildAt(i) instanceof CheckBox) {
                boxes.add((CheckBox) container.getChildAt(i));
            }
        }
        return boxes;
    }

    /** Taps a row's upload with storage granted and picks vaccination.pdf; the picker's intent. */
    private static Intent pickFile(SurveyViewActivity survey, int position) {
        // Storage is granted first so that the tap opens the picker rather than asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        question(survey, position).findViewById(R.id.uploadfile).performClick();
        Intent pick = shadowOf(survey).getNextStartedActivityForResult().intent;
        // The picker's result is a file URI; the answer is then shown and stored by its last path
        // segment.
        shadowOf(survey).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/Download/vaccination.pdf")));
        return pick;
    }

    /** Sends the form; the answers that the results then show for the questions from `from` to `to` - 1. */
    private static List<String> submittedAnswers(SurveyViewActivity survey, int from, int to) {
        survey.findViewById(R.id.btnSubmitSurvey).performClick();
        waitFor(() -> "Survey Submitted".equals(ShadowToast.getTextOfLatestToast()));
        ListView results = survey.findViewById(R.id.lvResults);
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 7);
        List<String> answers = new ArrayList<>();
        for (int i = from; i < to; i++) {
            // Each result item has the question on its first line and the answer on its second, so
            // "Question\nAnswer" yields "Answer"; an item without a newline would throw.
            answers.add(results.getAdapter().getItem(i).toString().split("\n")[1]);
        }
        return answers;
    }

    @Test
    public void theFormShowsEachTypeInItsView() throws Exception {
        SurveyViewActivity survey = openSurvey();
        ListView options = question(survey, 0).findViewById(R.id.list_item);
        assertEquals(View.VISIBLE, options.getVisibility());
        assertEquals(3, options.getAdapter().getCount());
        assertEquals(List.of("Robotics", "Music", "Chess"), checkBoxes(question(survey, 1)).stream().map(b -> b.getText().toString()).collect(Collectors.toList()));
        EditText number = question(survey, 2).findViewById(R.id.enterinputvalue);
        assertEquals(View.VISIBLE, number.getVisibility());
        // The number question takes only digits, while question 3 is free text.
        assertEquals(InputType.TYPE_CLASS_NUMBER, number.getInputType());
        assertEquals(View.VISIBLE, question(survey, 3).findViewById(R.id.enterinputvalue).getVisibility());
        assertEquals(View.VISIBLE, question(survey, 4).findViewById(R.id.dateselection).getVisibility());
        assertEquals(View.VISIBLE, question(survey, 5).findViewById(R.id.uploadfile).getVisibility());
        assertEquals("Any suggestions?", ((TextView) question(survey, 3).findViewById(R.id.questxt)).getText().toString());
    }

    @Test
    public void answersOfEachTypeAreSentAndComeBackInTheResults() throws Exception {
        SurveyViewActivity survey = openSurvey();
        ListView options = question(survey, 0).findViewById(R.id.list_item);
        // The first option stands for "Good", and the second and third boxes for "Music" and
        // "Chess", which are sent joined by a comma without a space.
        options.getChildAt(0).findViewById(R.id.rbOption).performClick();
        checkBoxes(question(survey, 1)).get(1).performClick();
        checkBoxes(question(survey, 1)).get(2).performClick();
        ((EditText) question(survey, 2).findViewById(R.id.enterinputvalue)).setText("2");
        ((EditText) question(survey, 3).findViewById(R.id.enterinputvalue)).setText("More sports");
        question(survey, 4).findViewById(R.id.dateselection).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here, so index 2 is the third month; the field shows
        // day/month/year and the answer is sent as year-month-day.
        picker.updateDate(2026, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView date = question(survey, 4).findViewById(R.id.dateselection);
        waitFor(() -> date.getText().toString().equals("05/03/2026"));
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pickFile(survey, 5).getAction());

        // The answers come back in question order, from position 0 to 5.
        assertEquals(List.of("Good", "Music,Chess", "2", "More sports", "2026-03-05", "vaccination.pdf"), submittedAnswers(survey, 0, 6));
    }

    @Test
    public void aRowBoundAgainShowsOnlyItsOwnQuestionAndKeepsTheAnswers() throws Exception {
        SurveyViewActivity survey = openSurvey();
        RecyclerView rows = survey.findViewById(R.id.rvSurvey);
        SurveyAdapter adapter = (SurveyAdapter) rows.getAdapter();
        checkBoxes(question(survey, 1)).get(1).performClick();
        ((EditText) question(survey, 2).findViewById(R.id.enterinputvalue)).setText("2");
        // As scrolling does: the checkbox row's views take their own question again, and the
        // number row's views take the text question.
        SurveyAdapter.SurveyViewHolder checkboxRow = (SurveyAdapter.SurveyViewHolder) rows.getChildViewHolder(question(survey, 1));
        // Rebinding the checkbox row to its own position must not add boxes again, and must keep
        // the second box checked.
        adapter.onBindViewHolder(checkboxRow, 1);
        // The number row's views now take the text question, so the input type changes and the
        // typed "2" must not show in it.
        adapter.onBindViewHolder((SurveyAdapter.SurveyViewHolder) rows.getChildViewHolder(question(survey, 2)), 3);
        List<CheckBox> boxes = checkBoxes(question(survey, 1));
        assertEquals(3, boxes.size());
        assertTrue(boxes.get(1).isChecked());
        assertEquals(0, checkBoxes(question(survey, 6)).size());
        EditText text = question(survey, 2).findViewById(R.id.enterinputvalue);
        assertEquals(InputType.TYPE_CLASS_TEXT, text.getInputType());
        assertEquals("", text.getText().toString());
        // This text is typed into reused views and must still be recorded for question 3.
        text.setText("More sports");
        // Binding the checkbox row to the date question removes its boxes.
        adapter.onBindViewHolder(checkboxRow, 4);
        assertEquals(0, checkBoxes(question(survey, 1)).size());

        // Each answer stays with its question: "Music" from the checkboxes, "2" from the number
        // question whose views were reused, and the text typed afterwards.
        assertEquals(List.of("Music", "2", "More sports"), submittedAnswers(survey, 1, 4));
    }

    @Test
    public void eachUploadQuestionKeepsItsSlotWhenItsRowIsBoundAgain() throws Exception {
        SurveyViewActivity survey = openSurvey();
        RecyclerView rows = survey.findViewById(R.id.rvSurvey);
        // Rebinds every row three times, idling after each, before the pick is made.
        for (int i = 0; i < 3; i++) {
            rows.getAdapter().notifyDataSetChanged();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        pickFile(survey, 5);
        LinearLayout labels = question(survey, 5).findViewById(R.id.linearMain);
        assertEquals("vaccination.pdf", ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals("vaccination.pdf", SurveyAdapter.fileAnswers[5]);
        // The pick fills only slot 5, and slot 6 keeps its single-space value.
        assertEquals(" ", SurveyAdapter.fileAnswers[6]);
    }

    @Test
    public void theFilePickerWithoutNetworkToastsAndOpensNothing() throws Exception {
        SurveyViewActivity survey = openSurvey();
        noNetwork();
        question(survey, 5).findViewById(R.id.uploadfile).performClick();
        assertEquals("Please Check your internet connection", ShadowToast.getTextOfLatestToast());
        // Without a network the upload tap toasts and starts no picker.
        assertNull(shadowOf(survey).getNextStartedActivityForResult());
    }
}
