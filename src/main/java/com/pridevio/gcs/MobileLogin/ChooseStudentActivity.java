/*
 * Shows the first names of the students in the student_data extra. A tap posts that student's ids,
 * the messaging token, the device name and the app version code to the session token service. On a
 * success reply it replaces the Users preferences with the token, the mobile number and every
 * listed student in stored form. It writes the reply's first student into row 1 of the
 * SchoolParent table and opens the home grid. The students array is parsed in onCreate and read
 * again in the reply callback.
 */
package com.pridevio.gcs.MobileLogin;

import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pridevio.gcs.BaseActivity;
import com.pridevio.gcs.GridActivity;
import com.pridevio.gcs.R;

import java.util.ArrayList;
import java.util.Iterator;

import listener.PaymentResponseListener;
import network.HttpPostTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the students of a mobile number; picking one logs that student in as MobileLogin does,
 * with every listed student kept in user_data.
 */
public class ChooseStudentActivity extends BaseActivity {
    /**
     * Parsed from the student_data extra in onCreate. It stays null when the extra or its
     * student_details array can't be parsed. List positions index into it because names were added
     * in the same order.
     */
    JSONArray students;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_student);
        getSupportActionBar().setTitle("CHOOSE STUDENT");
        ArrayList<String> names = new ArrayList<>();
        try {
            // The extra is a JSON object whose student_details array holds one object per student.
            // A failure here leaves the list empty or partial rather than closing the screen.
            students = new JSONObject(getIntent().getStringExtra("student_data")).getJSONArray("student_details");
            for (int i = 0; i < students.length(); i++) {
                names.add(students.getJSONObject(i).getString("first_name"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ListView studentList = findViewById(R.id.lvStudents);
        studentList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        studentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // optJSONObject returns the object at the tapped position, which matches the row
                // because names were built in array order.
                login(students.optJSONObject(position));
            }
        });
    }

    /**
     * A student in the form that MobileLogin.submitLoginSession keeps in user_data.
     */
    private JSONObject details(JSONObject student) throws Exception {
        // Maps server fields to the stored names: the registration id goes into uemail and the
        // date of birth into upwd. mute and ulogin are always 1, and ulogin=1 is what
        // SplashActivity counts to decide that a login is stored. Any missing field makes
        // getString throw.
        JSONObject details = new JSONObject();
        details.put("school_id", student.getString("school_id"));
        details.put("uemail", student.getString("student_reg_id"));
        details.put("upwd", student.getString("dob"));
        details.put("utype", student.getString("user_type"));
        details.put("mute", "1");
        details.put("ulogin", "1");
        details.put("school_name", student.getString("school_name"));
        details.put("student_name", student.getString("first_name"));
        details.put("student_id", student.getString("student_id"));
        details.put("class_id", student.getString("class_id"));
        details.put("class_type", student.getString("class_type"));
        // gcm_id and student_profile are kept only in the preferences copy. The database write
        // below skips both keys.
        details.put("gcm_id", appPreferences.getGcmId());
        details.put("student_profile", "https://campus-app.example/uploads/schools/" + student.getString("school_id") + "/" + student.getString("image"));
        return details;
    }

    private void login(JSONObject student) {
        try {
            JSONObject body = new JSONObject();
            body.put("school_id", student.getString("school_id"));
            body.put("student_id", student.getString("student_id"));
            body.put("gcm_id", appPreferences.getGcmId());
            body.put("device_name", Build.MANUFACTURER + " " + Build.MODEL);
            // versionCode is the integer build number, sent as a string.
            body.put("app_version", String.valueOf(getPackageManager().getPackageInfo(getPackageName(), 0).versionCode));
            // HttpPostTask posts the body and hands the raw reply text to onResponse. If building
            // the body throws, for example on a missing field of the student, the outer catch
            // prints it and no request is sent.
            new HttpPostTask(this, body, appPreferences.getBaseUrl() + "parent_login_session_token.php", new PaymentResponseListener() {
                @Override
                public void onResponse(String output) {
                    try {
                        JSONObject reply = new JSONObject(output);
                        // The status key's name comes from the resp string resource. Any value
                        // other than success leaves everything unchanged and the screen open.
                        if (!reply.getString(getString(R.string.resp)).equals("success")) {
                            return;
                        }
                        // Every listed student is converted, not only the picked one. A throw from
                        // details on any of them aborts before anything is stored.
                        JSONArray userArray = new JSONArray();
                        for (int i = 0; i < students.length(); i++) {
                            userArray.put(details(students.getJSONObject(i)));
                        }
                        SharedPreferences preferences = getSharedPreferences("Users", MODE_PRIVATE);
                        // clear() drops all earlier Users entries before the three keys are
                        // written, so nothing from a previous login survives. apply() writes in
                        // the background.
                        preferences.edit().clear().putString("token_id", reply.getString("token_id"))
                                .putString("mobile", getIntent().getStringExtra("mobile"))
                                .putString("user_data", userArray.toString()).apply();

                        // The student written to the database is the first entry of the reply's
                        // student_details, not the tapped row itself.
                        JSONObject picked = details(reply.getJSONArray("student_details").getJSONObject(0));
                        ContentValues contentValues = new ContentValues();
                        for (Iterator<String> keys = picked.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            // Only keys that have a column in SchoolParent go into the row.
                            if (!key.equals("gcm_id") && !key.equals("student_profile")) {
                                contentValues.put(key, picked.getString(key));
                            }
                        }
                        // Pinning id to 1 gives the single login row that the update below targets
                        // with id=1.
                        contentValues.put("id", 1);
                        // try-with-resources closes the database even when a statement throws. An
                        // empty table gets the row inserted; otherwise row 1 is overwritten.
                        try (SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null)) {
                            database.execSQL("CREATE TABLE IF NOT EXISTS SchoolParent(id INTEGER PRIMARY KEY AUTOINCREMENT,school_id varchar,school_name varchar,student_name varchar,student_id varchar,uemail varchar,upwd varchar,utype varchar,class_type varchar,class_id varchar,mute varchar,ulogin varchar)");
                            if (DatabaseUtils.queryNumEntries(database, "SchoolParent") == 0) {
                                database.insert("SchoolParent", null, contentValues);
                            } else {
                                database.update("SchoolParent", contentValues, "id=1", null);
                            }
                        }
                        // The list screen is finished before the grid starts, so going back from
                        // the grid doesn't return to it.
                        finish();
                        startActivity(new Intent(ChooseStudentActivity.this, GridActivity.class));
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
