/*
 * Runs the parent settings screen. onCreate reads the mute flag, login flag, school id and student
 * id from the first row of the local SchoolParent table, shows version details, and wires two
 * toggles, a tap counter on the version text and an exit-debug link. The mute toggle writes its
 * state back to row id=1 of that table. Logging out goes through logout, logoutDebug or
 * logoutStudent. Each posts school, student and GCM ids to the LOGOUT endpoint and, on success,
 * clears the "Users" preferences, the appPrefs session and every SchoolParent row before opening
 * another screen. The ids read in onCreate are shared fields these paths rely on, and they stay
 * null if that read fails.
 */
package com.pridevio.gcs;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiConfig;
import network.HttpPostTask;
import listener.PaymentResponseListener;
import model.Student;
import network.NetworkChecker;

/**
 * Suppresses the lint check on getColumnIndex results, which can be -1 for a missing column; each
 * cursor read in this class relies on the selected column names matching.
 */
@SuppressLint("Range")
public class Parent_Settings extends BaseActivity {

    /**
     * Filled in onCreate from the app's data directory; being static, the value is shared across
     * instances of this screen.
     */
    private static String databaseDir = "";
    /**
     * Used both as the database file name and as the table name passed to update in the mute
     * listener.
     */
    private static String databaseName = "SchoolParent";

    TextView versionText;
    TextView exitDebugView;

    NetworkChecker connectivity;
    /**
     * Sampled once in onCreate, so the login toggle checks this snapshot rather than the
     * connection at the moment of the tap.
     */
    Boolean connected = false;


    ToggleButton muteToggle;
    ToggleButton loginToggle;
    /**
     * Raw value of the mute column: "1" shows the mute toggle unchecked, and anything else,
     * including this empty default when the read fails, shows it checked.
     */
    String muteSetting = "";
    /**
     * Raw value of the ulogin column, mapped to the login toggle the same way as muteSetting.
     */
    String loginState = "";

    SQLiteDatabase database;
    String databasePath;
    /**
     * Read from the SchoolParent row in onCreate and sent by logout and by the debug logout; stays
     * null if that read throws first.
     */
    String studentId;
    String schoolId;
    /**
     * The "Users" preferences; its user_data entry holds the JSON array of linked students that
     * the login toggle walks.
     */
    SharedPreferences userPreferences;
    /**
     * Starts at 1, so the fourth tap on the version text brings the count to 5 and opens the
     * password prompt; opening it sets the count back to 1 for the next four taps.
     */
    int debugTapCount = 1;

    /**
     * Builds a prompt with a masked text field: OK passes the typed text to validateDebugPassword,
     * and Cancel only dismisses. Because the dialog is not cancellable, back or an outside tap
     * cannot close it, so one of the two buttons must be pressed.
     */
    private void showDebugPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Password for DEBUG");

        final EditText passwordInput = new EditText(this);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(passwordInput);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = passwordInput.getText().toString();
                validateDebugPassword(password);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Posts the entered password to the portal address, not to appPrefs' base URL. On "success"
     * it logs the current student out into the debug screen; otherwise it shows a toast. An
     * unparseable reply is only printed.
     */
    private void validateDebugPassword(String password) {
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("password", password);
            String url = appPrefs.getPortalUrl() + "validateDebugPassword.php";
            new HttpPostTask(this, jsonBody, url, new PaymentResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e("Response", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        // Only the exact string "success" passes; logoutDebug then receives the
                        // school and student ids read in onCreate.
                        if (status.equals("success")) {
                            logoutDebug(schoolId, studentId); // Password matches, call logoutDebug()
                        } else {
                            Toast.makeText(Parent_Settings.this, "Incorrect password", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Back does not return to whatever screen lay below: it finishes this one and starts
     * GridActivity afresh. The home arrow in onOptionsItemSelected also ends up here.
     */
    @Override
    public void onBackPressed() {

        finish();
        Intent i = new Intent(Parent_Settings.this, GridActivity.class);
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p_settings);

        // Assumes the theme supplies an action bar; the calls below would fail on a null ab
        // otherwise.
        ActionBar ab = getSupportActionBar();

        // A background colour, a title, the home and title flags, and a back-arrow icon.
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("SETTINGS");
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(new ColorDrawable(Color.TRANSPARENT));// transparent

        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayShowTitleEnabled(true);
        ab.setHomeButtonEnabled(true);


        // The same "Users" file that each logout path empties with editor.clear().
        userPreferences = getSharedPreferences("Users", Context.MODE_PRIVATE);
        versionText = findViewById(R.id.tvVersion);
        exitDebugView = findViewById(R.id.exitDebug);

        try {
            // Name and code come from the installed package info, which is fetched once for each
            // field. A NameNotFoundException is only printed, and the text view keeps its layout
            // text.
            versionText.setText(" Version Name : "+getPackageManager().getPackageInfo(getPackageName(), 0).versionName+"\n Version Code : "+getPackageManager().getPackageInfo(getPackageName(), 0).versionCode+"\n Android Version : "+ Build.VERSION.RELEASE+"\n App Name : "+getString(R.string.app_name));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        muteToggle = findViewById(R.id.togbtn1);
        loginToggle = findViewById(R.id.togbtn2);
        connectivity = new NetworkChecker(getApplicationContext());
        connected = connectivity.isConnected();

        // The exit-debug link shows only when appPrefs reports debug mode "1"; any other value
        // hides it.
        if(appPrefs.getDebugMode().equals("1")) {
            exitDebugView.setVisibility(View.VISIBLE);
        } else {
            exitDebugView.setVisibility(View.GONE);
        }

        try {
            // API 17 and above give the data directory directly, while older releases derive it as
            // the parent of the files directory. Both end in "/databases/", so a data directory
            // /data/data/pkg yields /data/data/pkg/databases/SchoolParent.
            if (Build.VERSION.SDK_INT >= 17) {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath()
                        + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            // openOrCreateDatabase makes an empty file if none exists; the query below then fails
            // for lack of the table, and the catch keeps the field defaults.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Cursor c = database.rawQuery("select mute,ulogin,school_id,student_id from SchoolParent",null);
            // Only the first row is read. On an empty table moveToFirst returns false and
            // getString throws, so the catch leaves muteSetting and loginState at "" and both ids
            // null.
            c.moveToFirst();
            muteSetting = c.getString(c.getColumnIndex("mute"));
            loginState = c.getString(c.getColumnIndex("ulogin"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            schoolId = c.getString(c.getColumnIndex("school_id"));
            c.close();
            // Closed at once; each listener and logout path reopens the database from databasePath
            // when it needs it.
            database.close();


        } catch (Exception e) {
            e.printStackTrace();
        }

        exitDebugView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving debug mode resets the base URL to the portal address before
                // logout. This way the logout request and later calls use that address.
                appPrefs.setDebugMode("0");
                appPrefs.setBaseUrl(appPrefs.getPortalUrl());
                logout();
            }
        });

        // To show current state of Mute switch. Wheteher On or Off
        if (muteSetting.equals("1")){
            // Stored "1" shows unchecked, which mirrors the listener below, where unchecking
            // writes "1". These setChecked calls run before the listener is attached, so showing
            // the stored state writes nothing back.
            muteToggle.setChecked(false);
        }else{
            muteToggle.setChecked(true);
        }
        // To show current state of logins. whether 1 or 0
        if(loginState.equals("1")){
            loginToggle.setChecked(false);
        }else {
            loginToggle.setChecked(true);
        }

        muteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Checking writes mute "0" with a toast that notifications are off; unchecking
                // writes "1" with a toast that they are on. Each change opens the database,
                // updates, and closes it again.
                if (arg1) {
                    database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                    ContentValues cv = new ContentValues();
                    cv.put("mute", "0");
                    // Updates only the row whose id is 1; if no such row exists, nothing changes,
                    // but the toast still shows.
                    database.update(databaseName, cv, "id=1", null);
                    database.close();
                    Toast.makeText(getApplicationContext(), "Notifications are turned off", Toast.LENGTH_SHORT).show();
                } else {
                    database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                    ContentValues cv = new ContentValues();
                    cv.put("mute", "1");
                    database.update(databaseName, cv, "id=1", null);
                    database.close();
                    Toast.makeText(getApplicationContext(), "Notifications are turned on", Toast.LENGTH_SHORT).show();

                }
            }
        });

        // Repeated taps on the version text open the debug password prompt
        versionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                debugTapCount++;
                if (debugTapCount==5) {
                    debugTapCount = 1;
                    showDebugPasswordDialog();;
                }
            }
        });
        loginToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                // Only checking the toggle acts; unchecking it does nothing. Without a connection
                // at onCreate time, only the toast appears.
                if(arg1){
                    if(connected){
                        try {
                            // An empty or unparseable user_data string throws here, before either
                            // branch, and is only printed. With more than one student, each one is
                            // logged out by its own request; with one or none, logout handles the
                            // current student.
                            JSONArray jarray  = new JSONArray(userPreferences.getString("user_data",""));
                            if(jarray.length()>1){
                                int size = jarray.length();
                                for(int i=0;i<jarray.length();i++){
                                    JSONObject jo = jarray.getJSONObject(i);
                                    Student st = new Student();
                                    st.setStudentProfile(jo.getString("student_profile"));
                                    st.setStudentName(jo.getString("student_name"));
                                    // Passes size-1 as the last index, so only the request whose
                                    // index equals it clears local data. For example, three
                                    // students send indexes 0, 1 and 2 against size 2, and only
                                    // the reply for index 2 can finish the screen.
                                    logoutStudent(jarray.getJSONObject(i).getString("student_id"),size-1,i);
                                }
                            }else{
                                logout();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else{
                        Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home arrow goes through onBackPressed, and the super call still runs afterwards.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the ids read in onCreate plus the stored GCM id to the LOGOUT endpoint under appPrefs'
     * base URL. On success it clears the preferences, notifications, session and table, then
     * restarts at SplashActivity. Any other result is shown as a toast, and a null or empty reply
     * shows a retry message.
     */
    public void logout() {
        try {
            final JSONObject jsonbody = new JSONObject();
            jsonbody.put("school_id", schoolId);
            jsonbody.put("student_id", studentId);
            jsonbody.put("gcm_id", appPrefs.getGcmId());
            final String url = appPrefs.getBaseUrl() + ApiConfig.LOGOUT;
            new HttpPostTask(this, jsonbody, url, new PaymentResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response != null && !TextUtils.isEmpty(response)) {
                            Log.e("response", response);
                            try {
                                JSONObject job = new JSONObject(response);
                                // The result key is the resp string resource, whereas logoutDebug
                                // reads "status".
                                String resp = job.getString(getString(R.string.resp));

                                if (resp.equals("success")) {

                                    database = SQLiteDatabase.openOrCreateDatabase(
                                            databasePath, null);

                                    ContentValues cv = new ContentValues();

                                    // use to clear sharedPreferences
                                    SharedPreferences preferences = getSharedPreferences("Users", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = preferences.edit();
                                    editor.clear();
                                    editor.apply();

                                    // cancel push messages when user logged out.
                                    NotificationManager notificationManager =
                                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    // Cancels all of this app's notifications, not only those for
                                    // the current student.
                                    notificationManager.cancelAll();


                                    appPrefs.clearSession();
                                    cv.put("ulogin", "0");
                                    // Deletes every row, so the next onCreate read finds an empty
                                    // table and falls back to defaults.
                                    database.execSQL("delete from SchoolParent");
                                    database.close();

                                    Toast.makeText(getApplicationContext(),
                                            "You are Logged out", Toast.LENGTH_SHORT)
                                            .show();
                                    // Runs finish, then handleLogout, then the splash start.
                                    // CLEAR_TASK together with NEW_TASK removes every activity in
                                    // the task, so back cannot return to the logged-out screens.
                                    finish();
                                    handleLogout();
                                    startActivity(new Intent(Parent_Settings.this,
                                            SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "" + resp, Toast.LENGTH_LONG)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(Parent_Settings.this,
                                    "Unable to contact server.Please Try Again",
                                    Toast.LENGTH_LONG).show();
                        }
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
     * Sends the same request as logout but reads the reply's "status" key and ends in
     * DebugActivity. It does not cancel notifications or call handleLogout, and a non-JSON reply
     * is only printed.
     */
    public void logoutDebug(String schoolId, String student_id) {

        try {
            final JSONObject jsonbody = new JSONObject();
            jsonbody.put("school_id", schoolId);
            jsonbody.put("student_id", student_id);
            jsonbody.put("gcm_id", appPrefs.getGcmId());

            final String url = appPrefs.getBaseUrl() + ApiConfig.LOGOUT;
            Log.e("url", url);
            Log.e("sending", jsonbody.toString());
            new HttpPostTask(this, jsonbody, url, new PaymentResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {

                        JSONObject job = new JSONObject(response);
                        String resp = job.getString("status");

                        if (resp.equals("success")) {

                            database = SQLiteDatabase.openOrCreateDatabase(
                                    databasePath, null);

                            ContentValues cv = new ContentValues();

                            // use to clear sharedPreferences
                            SharedPreferences preferences = getSharedPreferences("Users", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.clear();
                            editor.apply();

                            cv.put("ulogin", "0");
                            database.execSQL("delete from SchoolParent");

                            appPrefs.clearSession();

                            database.close();
                            finish();

                            // Started without task flags, so the new screen simply opens over
                            // whatever lies below this finished one.
                            startActivity(new Intent(getApplicationContext(), DebugActivity.class));

                        } else {
                            Toast.makeText(getApplicationContext(),
                                    "" + resp, Toast.LENGTH_LONG)
                                    .show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }).execute();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs out one student of a multi-student account, using the shared schoolId with the given
     * student_id. size is the last index of the list, not its count. Only the call whose index
     * equals it does the full local cleanup and restart; the other calls end once the server
     * answers. A non-success reply from any call is shown as a toast.
     */
    public void logoutStudent(String student_id,int size, int index) {

        try {

            final JSONObject jsonbody = new JSONObject();
            jsonbody.put("school_id", schoolId);
            jsonbody.put("student_id", student_id);
            jsonbody.put("gcm_id", appPrefs.getGcmId());

            final String url = appPrefs.getBaseUrl() + ApiConfig.LOGOUT;

            new HttpPostTask(this, jsonbody, url, new PaymentResponseListener() {
                @Override
                public void onResponse(String response) {
                    try {
                        if (response != null && !TextUtils.isEmpty(response)) {
                            Log.e("response", response+jsonbody.toString()+url);
                            try {
                                JSONObject job = new JSONObject(response);
                                String resp = job.getString(getString(R.string.resp));

                                if (resp.equals("success")) {
                                    // With students at indexes 0 to 2 and size 2, only index 2
                                    // reaches this cleanup; if that reply is not success, local
                                    // data stays and the screen stays open.
                                    if(index==size) {
                                        database = SQLiteDatabase.openOrCreateDatabase(
                                                databasePath, null);

                                        ContentValues cv = new ContentValues();

                                        // use to clear sharedPreferences
                                        SharedPreferences preferences = getSharedPreferences("Users", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.clear();
                                        editor.apply();

                                        // cancel push messages when user logged out.
                                        NotificationManager notificationManager =
                                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        notificationManager.cancelAll();


                                        appPrefs.clearSession();
                                        cv.put("ulogin", "0");
                                        database.execSQL("delete from SchoolParent");
                                        database.close();

                                        Toast.makeText(getApplicationContext(),
                                                "You are Logged out", Toast.LENGTH_SHORT)
                                                .show();
                                        finish();
                                        handleLogout();
                                        startActivity(new Intent(Parent_Settings.this,
                                                SplashActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(),
                                            "" + resp, Toast.LENGTH_LONG)
                                            .show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(Parent_Settings.this,
                                    "Unable to contact server.Please Try Again",
                                    Toast.LENGTH_LONG).show();
                        }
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
