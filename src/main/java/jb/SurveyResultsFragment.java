/*
 * Fetches the student's stored answers for the current survey from the survey-results endpoint and
 * lists each one as its question above its answer. loadResults runs when the view is created and
 * again when SurveyFormFragment reports a successful submit. It reads the ids and the base URL
 * from the hosting SurveyViewActivity.
 */
package jb;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.pridevio.gcs.R;
import com.pridevio.gcs.SurveyViewActivity;

import java.util.ArrayList;

import api.ApiConfig;
import listener.PaymentResponseListener;
import network.HttpPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The survey results: the answers the portal keeps for the student, question by question.
 */
public class SurveyResultsFragment extends Fragment {
    ListView resultsList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_survey_results, container, false);
        // resultsList must be found before loadResults runs, because the reply callback sets its
        // adapter.
        resultsList = view.findViewById(R.id.lvResults);
        loadResults();
        return view;
    }

    public void loadResults() {
        // requireActivity throws when the fragment is not attached, so a call made after detaching
        // fails here.
        final SurveyViewActivity activity = (SurveyViewActivity) requireActivity();
        try {
            JSONObject body = new JSONObject();
            body.put("school_id", activity.schoolId);
            body.put("student_id", activity.studentId);
            body.put("survey_id", activity.surveyId);
            new HttpPostTask(activity, body, activity.appPreferences.getBaseUrl() + ApiConfig.SURVEY_RESULTS, new PaymentResponseListener() {
                @Override
                public void onResponse(String output) {
                    try {
                        // An empty or malformed reply, or one without a results array, throws into
                        // the catch below and leaves the previous list in place.
                        JSONArray results = new JSONObject(output).getJSONArray("results");
                        ArrayList<String> rows = new ArrayList<>();
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject result = results.getJSONObject(i);
                            // Each row is two lines. For example, question "Favourite subject?"
                            // with answer "Maths" shows those two texts separated by a newline.
                            rows.add(result.getString("question") + "\n" + result.getString("answer"));
                        }
                        resultsList.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
