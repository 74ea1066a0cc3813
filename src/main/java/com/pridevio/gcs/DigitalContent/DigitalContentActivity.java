/*
 * Lists a student's digital content with subject and chapter filters. onCreate reads the ids from
 * the local SchoolParent table, refreshes the messaging token and reports it through updateGcmId,
 * and calls loadContents only when a network is available. loadContents first compares the
 * server's token_id with the one saved in the "Users" preferences; on a mismatch it clears the
 * local login and returns to SplashActivity. Otherwise it builds the DigitalContentItem list and
 * the subject spinner. Picking a subject calls loadChapters, which refills the chapter spinner,
 * and both spinners narrow the list through adapter.filterItems.
 */
package com.pridevio.gcs.DigitalContent;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pridevio.gcs.BaseActivity;
import com.pridevio.gcs.R;
import com.pridevio.gcs.SplashActivity;

import digitalcontent.DigitalContentAdapter;
import digitalcontent.DigitalContentItem;

import api.ApiConfig;
import network.NetworkChecker;
import listener.PaymentResponseListener;
import network.HttpPostTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning that getColumnIndex may return -1 when its result is passed straight
 * to getString.
 */
@SuppressLint("Range")
public class DigitalContentActivity extends BaseActivity {

    SQLiteDatabase database;
    /**
     * Static and shared by all instances; onCreate sets it before building databasePath, which the
     * logout branch of loadContents opens again.
     */
    private static String databaseDir ="";
    String databasePath;
    private static String databaseName = "SchoolParent";
    /**
     * studentId and schoolId come from the local table; the classId field is filled from the
     * content reply and handed to the adapter.
     */
    String studentId,schoolId,classId;
    RecyclerView recyclerView;
    DigitalContentAdapter adapter;
    LinearLayoutManager layoutManager;
    ArrayList<DigitalContentItem> contents;
    /**
     * One entry is added for each item added to contents, in the same order: the raw files value
     * for most categories, or the built download URL for category "2".
     */
    ArrayList<String> fileList ;
    /**
     * The name and id lists run in parallel: position i of a spinner maps to position i of its id
     * list, and position 0 is always the placeholder with an empty id.
     */
    ArrayList<String> subjectNames= new ArrayList<>();
    ArrayList<String> chapterNames= new ArrayList<>();

    ArrayList<String> subjectIds= new ArrayList<>();
    ArrayList<String> chapterIds= new ArrayList<>();
    Spinner subjectSpinner,chapterSpinner;
    TextView emptyText;

    /**
     * Has to run before onCreate touches the spinners below, otherwise they would still be null.
     */
    private void bindViews(){
        recyclerView=findViewById(R.id.rvDigitalContent);
        subjectSpinner=findViewById(R.id.spSubjects);
        chapterSpinner=findViewById(R.id.spChapters);
        emptyText=findViewById(R.id.tvtext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setBackgroundDrawable(new
                ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg)));
        actionBar.setTitle("DIGITAL CONTENT");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowTitleEnabled(true);
        contents= new ArrayList<>();
        fileList= new ArrayList<>();

        try {

            // Same directory choice as other screens: the application's data directory from SDK 17
            // on, the parent of the files directory before that, each followed by "/databases/".
            if (Build.VERSION.SDK_INT >= 17)
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            else
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            databasePath = databaseDir+databaseName;
            database = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Reads only the first row after moveToFirst; studentId and schoolId are the values
            // kept in fields for the requests that follow.
            Cursor newcursor = database.rawQuery("select mute,ulogin,school_id,student_id,class_id from SchoolParent", null);
            newcursor.moveToFirst();
            String mute = newcursor.getString(newcursor.getColumnIndex("mute"));
            String ulogin = newcursor.getString(newcursor.getColumnIndex("ulogin"));
            studentId = newcursor.getString(newcursor.getColumnIndex("student_id"));
            schoolId = newcursor.getString(newcursor.getColumnIndex("school_id"));
            String classId =  newcursor.getString(newcursor.getColumnIndex("class_id"));
            newcursor.close();
            database.close();
        }
        catch (final Exception e) {
            e.printStackTrace();
        }

        bindViews();

        // The token arrives asynchronously, separately from the content request. On success it is
        // saved as the new id and updateGcmId sends both old and new ids; a failed task is
        // ignored.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String newToken = task.getResult();
                    appPreferences.setNewGcmId(newToken);
                    updateGcmId(schoolId,studentId);
                }
            }
        });

        // Without a connection a dialog that cannot be cancelled is shown, and its button closes
        // the screen.
        if (new NetworkChecker(this).isConnected()) {
            try {
                JSONObject object=new JSONObject();
                object.put("student_id",studentId);
                object.put("school_id",schoolId);
                loadContents(object, appPreferences.getBaseUrl() + ApiConfig.Endpoints.DIGITAL_CONTENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(DigitalContentActivity.this);
            builder.setMessage("Internet Connection Not Available");
            builder.setCancelable(false);
            builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    finish();
                }
            });builder.show();
        }

        // Seeds the chapter spinner with the placeholder alone, so it has one entry before any
        // subject is picked; its listener does nothing until loadChapters replaces it.
        chapterNames.add("Select Chapters");
        chapterIds.add("");


        chapterSpinner.setAdapter(new ArrayAdapter(DigitalContentActivity.this, android.R.layout.simple_dropdown_item_1line, chapterNames));

        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Posts the school id and the chosen master_class_subject_id. The reply is handled in
     * onResponse, which rebuilds the chapter lists and gives the spinner a new adapter and
     * listener.
     */
    private void loadChapters(String subjectId) {
        JSONObject object=new JSONObject();
        try {
            object.put("school_id",schoolId);
            object.put("master_class_subject_id",subjectId);
            String url=appPreferences.getBaseUrl()+ ApiConfig.Endpoints.CHAPTERS;
            new HttpPostTask(this, object, url, new PaymentResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e("getChapters",response+" _sending "+object.toString());
                    // The lists are reset to the single placeholder before parsing, so a reply
                    // that fails to parse still leaves the placeholder at position 0 with id "".
                    chapterNames.clear();
                    chapterIds.clear();
                    chapterNames.add("Select Chapters");
                    chapterIds.add("");
                    try {
                        JSONObject object=new JSONObject(response);
                        JSONArray chapterArray=object.getJSONArray("chapters");
                        for (int i = 0; i < chapterArray.length(); i++) {
                            JSONObject jsonObject=chapterArray.getJSONObject(i);
                            chapterNames.add(jsonObject.getString("chapter_name"));
                            chapterIds.add(jsonObject.getString("id"));
                        }
                        chapterSpinner.setAdapter(new ArrayAdapter(DigitalContentActivity.this, android.R.layout.simple_dropdown_item_1line, chapterNames));
                        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                                // The selected position indexes chapterIds directly, so position 0
                                // passes the empty placeholder id; chapters filter with "2", where
                                // subjects use "1".
                                String chapterId=chapterIds.get(i);
                                adapter.filterItems(chapterId,"2");

                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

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
     * Posts the student and school ids and handles the reply in onResponse. After the token check
     * and parsing, the adapter is always rebuilt at the end, whatever path the reply took.
     */
    private void loadContents(JSONObject data, String url) {
        new HttpPostTask(this, data, url, new PaymentResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("sendingData", data.toString());
                // The subject placeholder is appended on every reply, before the response is even
                // checked.
                subjectNames.add("Select Subjects");
                subjectIds.add("");

                // A null or empty reply only shows "Please Retry". It then still falls through to
                // the adapter setup at the end, with whatever contents already held.
                if (response != null && !response.equals("")) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        String status = jobj.getString("status");
                        String baseUrl = jobj.getString("vimeo_url");
                        classId=jobj.getString("class_id");
                        JSONObject tokenData=jobj.getJSONObject("token_data");
                        String token_id=tokenData.getString("token_id");
                        SharedPreferences sp = getSharedPreferences("Users", MODE_PRIVATE);
                        String tokenId=sp.getString("token_id","");
                        // The saved token defaults to "" when none is stored, so any non-empty
                        // server token counts as a mismatch. In that case ulogin is set to "0" on
                        // row id=1, every row of SchoolParent is deleted, user_data becomes
                        // "empty", and SplashActivity is started; no content is parsed.
                        if (!token_id.equals(tokenId)) {

                            Toast.makeText(DigitalContentActivity.this, "You Already Loggedin to Another Device", Toast.LENGTH_SHORT).show();
                            database = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(databasePath, null);
                            ContentValues values = new ContentValues();
                            values.put("ulogin", "0");
                            database.update("SchoolParent", values, "id=1", null);
                            database.execSQL("delete  from SchoolParent");
                            database.close();
                            SharedPreferences.Editor editor2 = sp.edit();
                            editor2.putString("user_data", "empty");
                            editor2.apply();
                            startActivity(new Intent(DigitalContentActivity.this, SplashActivity.class));

                        } else {

                            // Only a "success" status is parsed; any other status skips both the
                            // content and the subjects.
                            if (status.equals("success")) {
                                if (jobj.has("digital_content")) {
                                    JSONArray jsonArray1 = jobj.getJSONArray("digital_content");
                                    // An empty digital_content array gives a dialog that cannot be
                                    // cancelled, while a missing key gives a cancellable one; both
                                    // buttons close the screen. The subject parsing below still
                                    // runs after either dialog.
                                    if (jsonArray1.length()!=0) {
                                        contents.clear();
                                        for (int i = 0; i < jsonArray1.length(); i++) {
                                            JSONObject subobj = jsonArray1.getJSONObject(i);
                                            // Items are chosen by the category string. A value
                                            // other than "1" to "4" is skipped, and each matched
                                            // category adds one item to contents and one entry to
                                            // fileList.
                                            if (subobj.getString("category").equals("1")) {
                                                DigitalContentItem item = new DigitalContentItem();
                                                // files may hold several names separated by commas,
                                                // and only the first becomes the image. For example,
                                                // schoolId "12" with files "a.jpg,b.jpg" gives the
                                                // Image_url string followed by "12/a.jpg".
                                                String url = getResources().getString(R.string.Image_url) + schoolId + "/" + subobj.getString("files").split(",")[0];
                                                item.setImageUrl(url);
                                                item.setTitle(subobj.getString("title"));
                                                item.setContentType("1");
                                                item.setStudentQuery(subobj.getString("student_query"));
                                                item.setTeacherReply(subobj.getString("teacher_reply"));
                                                item.setContentId(subobj.getString("id"));
                                                item.setReserved("");
                                                item.setBaseUrl(baseUrl);
                                                item.setSubjectId(subobj.getString("subject_id"));
                                                // chapter_id and master_class_subject_id are read
                                                // with getInt and stored as strings. A value that is
                                                // not numeric throws, and the outer catch then stops
                                                // the whole loop, keeping the items already added.
                                                item.setChapterId(String.valueOf(subobj.getInt("chapter_id")));
                                                item.setSubjectCode(String.valueOf(subobj.getInt("master_class_subject_id")));
                                                item.setFilePath(subobj.getString("files"));
                                                fileList.add(subobj.getString("files"));
                                                contents.add(item);
                                            } else if (subobj.getString("category").equals("2")) {
                                                DigitalContentItem item = new DigitalContentItem();
                                                item.setSubjectId(subobj.getString("subject_id"));
                                                String pdf_url = getResources().getString(R.string.Image_url) + schoolId + "/" + subobj.getString("files").split(",")[0];
                                                // The download URL is built the same way as the
                                                // category "1" image URL, from the first
                                                // comma-separated file, and it is this URL that goes
                                                // into fileList.
                                                item.setDownloadUrl(pdf_url);
                                                // resource id of the icon shown for this item
                                                int image = R.drawable.file_icon;
                                                item.setImageUrl(String.valueOf(image));
                                                item.setTitle(subobj.getString("title"));
                                                item.setFilePath(subobj.getString("files"));
                                                item.setStudentQuery(subobj.getString("student_query"));
                                                item.setTeacherReply(subobj.getString("teacher_reply"));
                                                item.setContentType("2");
                                                item.setBaseUrl(baseUrl);
                                                item.setContentId(subobj.getString("id"));
                                                item.setChapterId(String.valueOf(subobj.getInt("chapter_id")));
                                                item.setSubjectCode(String.valueOf(subobj.getInt("master_class_subject_id")));

                                                contents.add(item);
                                                fileList.add(item.getDownloadUrl());
                                            } else if (subobj.getString("category").equals("3")) {
                                                DigitalContentItem item = new DigitalContentItem();
                                                item.setContentId(subobj.getString("id"));
                                                item.setSubjectId(subobj.getString("subject_id"));
                                                item.setStudentQuery(subobj.getString("student_query"));
                                                item.setTeacherReply(subobj.getString("teacher_reply"));
                                                item.setBaseUrl(baseUrl);
                                                // video_type chooses how the thumbnail URL is built
                                                // from the files value. A type other than "1" or "2"
                                                // leaves the image URL unset.
                                                if (subobj.getString("video_type").equals("1")) {
                                                    String url = "http://img.youtube.com/vi/" + subobj.getString("files") + "/0.jpg";
                                                    item.setImageUrl(url);
                                                } else if (subobj.getString("video_type").equals("2")) {
                                                    String vurl = "https://vimeo.com/video/" + subobj.getString("files");
                                                    item.setImageUrl(vurl);
                                                }
                                                item.setTitle(subobj.getString("title"));
                                                item.setVideoType(subobj.getString("video_type"));
                                                item.setContentType("3");
                                                item.setReserved("");
                                                item.setChapterId(String.valueOf(subobj.getInt("chapter_id")));
                                                item.setSubjectCode(String.valueOf(subobj.getInt("master_class_subject_id")));
                                                item.setFilePath(subobj.getString("files"));
                                                fileList.add(subobj.getString("files"));
                                                contents.add(item);
                                            } else if (subobj.getString("category").equals("4")) {
                                                DigitalContentItem item = new DigitalContentItem();
                                                // These items get an empty image URL.
                                                String imageurl = "";
                                                item.setImageUrl(imageurl);
                                                item.setSubjectId(subobj.getString("subject_id"));
                                                item.setStudentQuery(subobj.getString("student_query"));
                                                item.setTeacherReply(subobj.getString("teacher_reply"));
                                                item.setTitle(subobj.getString("title"));
                                                item.setContentType("4");
                                                item.setBaseUrl(baseUrl);
                                                item.setContentId(subobj.getString("id"));
                                                item.setReserved("");
                                                item.setChapterId(String.valueOf(subobj.getInt("chapter_id")));
                                                item.setSubjectCode(String.valueOf(subobj.getInt("master_class_subject_id")));
                                                // The stored file path is trimmed, while the
                                                // fileList entry keeps the untrimmed value.
                                                item.setFilePath(subobj.getString("files").trim());
                                                fileList.add(subobj.getString("files"));
                                                contents.add(item);
                                            }
                                        }
                                    }else{
                                        AlertDialog.Builder builder = new AlertDialog.Builder(DigitalContentActivity.this);
                                        builder.setMessage("Digital Content Not Available");
                                        builder.setCancelable(false);
                                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                finish();
                                            }
                                        });builder.show();
                                    }

                                }else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(DigitalContentActivity.this);
                                    builder.setMessage("Digital Content Not Available");
                                    builder.setCancelable(true);
                                    builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            finish();
                                        }
                                    });builder.show();
                                }

                                // master_class_subject_id is stored as a string after the
                                // placeholder, so spinner position i lines up with subjectIds
                                // position i.
                                if (jobj.has("subjects")) {
                                    JSONArray subjectArray = jobj.getJSONArray("subjects");
                                    for (int i = 0; i < subjectArray.length(); i++) {
                                        JSONObject jsonObject=subjectArray.getJSONObject(i);
                                        subjectNames.add(jsonObject.getString("subject_name"));
                                        subjectIds.add(String.valueOf(jsonObject.getInt("master_class_subject_id")));
                                    }
                                    subjectSpinner.setAdapter(new ArrayAdapter(DigitalContentActivity.this, android.R.layout.simple_dropdown_item_1line, subjectNames));
                                    subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                            // adapter is the field assigned near the end of this
                                            // same callback. Choosing the placeholder passes "" to
                                            // filterItems, resets the chapter spinner and its
                                            // lists, and swaps the list for the empty text. A real
                                            // subject loads its chapters and shows the list again.
                                            String subjectId=subjectIds.get(i);
                                            adapter.filterItems(subjectId,"1");
                                            if (subjectId.equals("")) {
                                                chapterSpinner.setSelection(0);
                                                recyclerView.setVisibility(View.GONE);
                                                emptyText.setVisibility(View.VISIBLE);
                                                chapterNames.clear();
                                                chapterIds.clear();
                                                chapterNames.add("Select Chapters");
                                                chapterIds.add("");
                                            }else  {
                                                loadChapters(subjectId);
                                                recyclerView.setVisibility(View.VISIBLE);
                                                emptyText.setVisibility(View.GONE);
                                            }
                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> adapterView) {

                                        }
                                    });
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(DigitalContentActivity.this, "Please Retry", Toast.LENGTH_SHORT).show();
                }
                // Reverse layout with stack-from-end shows contents bottom-up: items A, B, C
                // appear top to bottom as C, B, A, with the view starting at the bottom. This
                // setup runs on every reply, failed ones included.
                layoutManager= new LinearLayoutManager( DigitalContentActivity.this, LinearLayoutManager.VERTICAL,false);
                recyclerView.setLayoutManager(layoutManager);
                layoutManager.setReverseLayout(true);
                layoutManager.setStackFromEnd(true);
                recyclerView.setHasFixedSize(true);
                // The adapter receives the same contents and fileList objects this activity fills,
                // plus the ids and classId; classId is the field set from the reply, or unset if
                // parsing failed before it.
                adapter = new DigitalContentAdapter( DigitalContentActivity.this, contents, fileList, schoolId, studentId, classId);
                recyclerView.setAdapter(adapter);
                adapter.setItems(contents);
            }
        }).execute();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back key; the superclass result is still returned
        // for every item.
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the stored old id and the newly saved id to the update script under the base URL. Only
     * a "success" status promotes the new id to the current one; otherwise the old id stays, and
     * the next call sends it again.
     */
    public void updateGcmId(String schoolId,String studentId) {

        try {
            JSONObject object=
                    new JSONObject();
            object.put("school_id",schoolId);
            object.put("student_id",studentId);
            object.put("old_gcm_id",appPreferences.getGcmId());
            object.put("new_gcm_id",appPreferences.getNewGcmId());
            String url=appPreferences.getBaseUrl()+"updateStudentgcmId.php";
            Log.e("urlgcm",url);
            Log.e("sendinggcm", object.toString());
            new HttpPostTask(this, object, url, new PaymentResponseListener() {
                @Override
                public void onResponse(String response) {
                    Log.e("logout_responsegcm", response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String status = jsonObject.getString("status");
                        if(status.equals("success")){
                            appPreferences.setGcmId(appPreferences.getNewGcmId());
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

}
