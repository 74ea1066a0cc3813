/*
 * Shows a survey's questions in a list backed by SurveyAdapter. On the submit button it gathers
 * one answer per question into a JSON body and posts it to the survey-submit endpoint. The
 * questions, the ids and the preferences all come from the hosting SurveyViewActivity. Answers are
 * read from static arrays that the question adapters fill, indexed by question position. After a
 * success reply, any SurveyResultsFragment in the same activity reloads its list.
 */
package jb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.gcs.R;
import com.pridevio.gcs.SurveyViewActivity;

import api.ApiConfig;
import gc.SurveyAdapter;
import listener.PaymentResponseListener;
import network.HttpPostTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The survey form: the questions through SurveyAdapter, and a button that sends the answers.
 */
public class SurveyFormFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_form, container, false);
        // The cast throws ClassCastException if this fragment is attached to any other activity.
        final SurveyViewActivity activity = (SurveyViewActivity) requireActivity();
        RecyclerView recyclerView = view.findViewById(R.id.rvSurvey);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new SurveyAdapter(activity, activity.surveyItems, "", "", "",
                activity.surveyItems.size(), activity.checkboxOptions));
        view.findViewById(R.id.btnSubmitSurvey).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(activity);
            }
        });
        return view;
    }

    /**
     * The answer recorded for question i, from the array of its type; "" where none was given.
     */
    private String answer(SurveyViewActivity activity, int i) {
        // Each branch calls trim on the entry at i in its type's array, so that entry must be
        // non-null or the call throws.
        switch (activity.surveyItems.get(i).getQuestionType()) {
            case "1": return SurveyAdapter.choiceAnswers[i].trim();
            case "2":
                StringBuilder checked = new StringBuilder();
                // Type 2 joins every non-blank checked value with commas. For example, "", "Red",
                // "", "Blue" gives "Red,Blue", with no empty slots between the commas.
                for (String value : SurveyViewActivity.selectedCheckboxValues[i]) {
                    if (!value.trim().isEmpty()) {
                        checked.append(checked.length() > 0 ? "," : "").append(value);
                    }
                }
                return checked.toString();
            case "3": return SurveyAdapter.numberAnswers[i].trim();
            case "4": return SurveyAdapter.textAnswers[i].trim();
            case "5": return SurveyAdapter.dateAnswers[i].trim();
            // Any type code other than 1 to 5 falls through to the file answer.
            default: return SurveyAdapter.fileAnswers[i].trim();
        }
    }

    private void submit(final SurveyViewActivity activity) {
        try {
            JSONArray answers = new JSONArray();
            for (int i = 0; i < activity.surveyItems.size(); i++) {
                // Answers go in question order, each pairing the question's id with the text from
                // answer().
                answers.put(new JSONObject().put("question_id", activity.surveyItems.get(i).getQuestionId()).put("answer", answer(activity, i)));
            }
            JSONObject body = new JSONObject();
            body.put("school_id", activity.schoolId);
            body.put("student_id", activity.studentId);
            body.put("survey_id", activity.surveyId);
            body.put("answers", answers);
            // The endpoint is built from the stored base URL at the moment of submitting, so a
            // base URL changed in preferences applies to the next submit.
            new HttpPostTask(activity, body, activity.appPreferences.getBaseUrl() + ApiConfig.SURVEY_SUBMIT, new PaymentResponseListener() {
                @Override
                public void onResponse(String output) {
                    String status = "";
                    try {
                        // The status key comes from a string resource. A reply that is not JSON or
                        // lacks the key leaves status empty and takes the retry branch. So does
                        // the empty string HttpPostTask delivers on failure.
                        status = new JSONObject(output).getString(activity.getString(R.string.resp));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (status.equals("success")) {
                        Toast.makeText(activity, "Survey Submitted", Toast.LENGTH_SHORT).show();
                        // Finds the results fragment among the activity's fragments and reloads
                        // it, so the answers just sent show without leaving the screen.
                        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                            if (fragment instanceof SurveyResultsFragment) {
                                ((SurveyResultsFragment) fragment).loadResults();
                            }
                        }
                    } else {
                        Toast.makeText(activity, "Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                }
            }).execute();
        } catch (Exception e) {
            // An error while building the body is only printed: nothing is sent and the user sees
            // no message.
            e.printStackTrace();
        }
    }
}
