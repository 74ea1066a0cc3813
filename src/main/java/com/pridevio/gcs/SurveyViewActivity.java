/*
 * Reads the school and student ids from the SchoolParent table and posts them to the survey view
 * service. From the reply it fills surveyItems and three option grids, whose column count is set
 * by the widest option list. It sets the tabs adapter on the pager only after the reply is parsed,
 * and the two tab labels switch to pages 0 and 1. File picks for upload questions come back
 * through onActivityResult, which writes the file's display name into SurveyAdapter's label and
 * answer slots.
 */
package com.pridevio.gcs;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;

import api.ApiConfig;
import gc.SurveyAdapter;
import gc.SurveyTabsAdapter;
import listener.PaymentResponseListener;
import network.HttpPostTask;
import sb.SurveyItem;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Survey screen: loads the stored student's survey and shows its two tabs, the form and the
 * results. It also takes the file picker's result for the form's upload questions.
 */
public class SurveyViewActivity extends BaseActivity {
    /**
     * Indexed [question][option column], " " where a question has no option in that column.
     */
    public static String[][] choiceOptions, selectedCheckboxValues;
    /**
     * Height in pixels of 48 density-independent units, set in onCreate. At density 2.0 it is 96.
     */
    public static int optionItemHeight;

    /**
     * Empty until filled from the database and the reply. If the query fails, the ids stay empty
     * and are posted that way.
     */
    public String schoolId = "", studentId = "", surveyId = "";
    /**
     * Filled in question order from the survey reply.
     */
    public ArrayList<SurveyItem> surveyItems = new ArrayList<>();
    /**
     * Instance grid with the same shape and space padding as choiceOptions.
     */
    public String[][] checkboxOptions;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_view);
        getSupportActionBar().setTitle("SURVEY");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Converts 48 dp to pixels with the display density. The cast truncates any fraction.
        optionItemHeight = (int) (48 * getResources().getDisplayMetrics().density);
        viewPager = findViewById(R.id.vpSurvey);
        findViewById(R.id.tvFormTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        findViewById(R.id.tvResultsTab).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });

        // Only the first row is read. The login row that ChooseStudentActivity writes has id 1. A
        // missing table, or an empty one where getString fails after moveToFirst, is caught and
        // printed, and the ids stay empty.
        try (SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null);
             Cursor c = database.rawQuery("select school_id,student_id from SchoolParent", null)) {
            c.moveToFirst();
            schoolId = c.getString(0);
            studentId = c.getString(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after the ids are read, because the request body needs them.
        loadSurvey();
    }

    private void loadSurvey() {
        try {
            JSONObject body = new JSONObject();
            body.put("school_id", schoolId);
            body.put("student_id", studentId);
            new HttpPostTask(this, body, appPreferences.getBaseUrl() + ApiConfig.SURVEY_VIEW, new PaymentResponseListener() {
                @Override
                public void onResponse(String output) {
                    try {
                        // The reply must hold a survey object with survey_id and a questions
                        // array. Each question needs options, question_id, question and
                        // question_type. Any missing key aborts the parse, and no adapter is set.
                        JSONObject survey = new JSONObject(output).getJSONObject("survey");
                        surveyId = survey.getString("survey_id");
                        JSONArray questions = survey.getJSONArray("questions");
                        // The column count is the longest options array, with a minimum of 1.
                        // Option counts 2, 4 and 3 give 4 columns, and a survey with no options
                        // still gets one padded column.
                        int columns = 1;
                        for (int i = 0; i < questions.length(); i++) {
                            columns = Math.max(columns, questions.getJSONObject(i).getJSONArray("options").length());
                        }
                        choiceOptions = new String[questions.length()][columns];
                        selectedCheckboxValues = new String[questions.length()][columns];
                        checkboxOptions = new String[questions.length()][columns];
                        for (int i = 0; i < questions.length(); i++) {
                            JSONObject question = questions.getJSONObject(i);
                            JSONArray options = question.getJSONArray("options");
                            ArrayList<String> optionList = new ArrayList<>();
                            // Every cell starts as a single space, and the loop below overwrites
                            // the first options.length cells. Shorter questions keep space padding
                            // at the end of their row.
                            Arrays.fill(choiceOptions[i], " ");
                            Arrays.fill(selectedCheckboxValues[i], " ");
                            Arrays.fill(checkboxOptions[i], " ");
                            for (int j = 0; j < options.length(); j++) {
                                optionList.add(options.getString(j));
                                choiceOptions[i][j] = options.getString(j);
                                checkboxOptions[i][j] = options.getString(j);
                            }
                            // Index i of surveyItems matches row i of the grids, since both follow
                            // the order of the questions array.
                            surveyItems.add(new SurveyItem(surveyId, question.getString("question_id"),
                                    question.getString("question"), question.getString("question_type"), optionList));
                        }
                        // The pager stays empty until this point, and stays empty if the reply
                        // fails to parse.
                        viewPager.setAdapter(new SurveyTabsAdapter(getSupportFragmentManager()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request codes 1 to 6 are the upload slots of SurveyAdapter: the picked file's name goes on
     * the slot's label and into its question's answer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, missing data or a code outside 1 to 6 returns early, so the arrays
        // below are never indexed out of range.
        if (resultCode != RESULT_OK || data == null || requestCode < 1 || requestCode > 6) {
            return;
        }
        // Both arrays hold a placeholder at index 0 so the request code indexes them directly.
        // Code 3 uses uploadLabel3 and writes fileAnswers[uploadIndex3].
        TextView[] labels = {null, SurveyAdapter.uploadLabel1, SurveyAdapter.uploadLabel2, SurveyAdapter.uploadLabel3,
                SurveyAdapter.uploadLabel4, SurveyAdapter.uploadLabel5, SurveyAdapter.uploadLabel6};
        int[] indexes = {0, SurveyAdapter.uploadIndex1, SurveyAdapter.uploadIndex2, SurveyAdapter.uploadIndex3,
                SurveyAdapter.uploadIndex4, SurveyAdapter.uploadIndex5, SurveyAdapter.uploadIndex6};
        Uri uri = data.getData();
        // The last path segment is the fallback name when the resolver gives no display name.
        String name = uri.getLastPathSegment();
        // Queries only the DISPLAY_NAME column. A null cursor or an empty result keeps the
        // fallback.
        try (Cursor c = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                name = c.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        labels[requestCode].setText(name);
        SurveyAdapter.fileAnswers[indexes[requestCode]] = name;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The action bar's up arrow acts as back.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
