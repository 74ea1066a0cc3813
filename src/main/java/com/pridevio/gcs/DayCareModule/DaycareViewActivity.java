/*
 * Shows a student's daycare activities as a scrolling list. onCreate reads the school and student
 * ids from the first row of the local SchoolParent SQLite table and keeps them in fields. It then
 * posts them as JSON to the daycare endpoint. loadActivities turns the server's reply into
 * DaycareItem rows for the RecyclerView, or shows a dialog that sends the user back to
 * GridActivity when the server reports no data.
 */
package com.pridevio.gcs.DayCareModule;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pridevio.gcs.BaseActivity;
import com.pridevio.gcs.GridActivity;
import com.pridevio.gcs.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import api.ApiConfig;
import daycare.DaycareAdapter;
import daycare.DaycareItem;
import network.HttpPostTask;
import listener.PaymentResponseListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DaycareViewActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance of this activity; onCreate overwrites it before
     * joining it with databaseName to form databaseFilePath.
     */
    private static String databaseDir ="";
    private static String databaseName = "SchoolParent";
    String databaseFilePath;
    SQLiteDatabase database;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    DaycareAdapter adapter;
    ArrayList<DaycareItem> activities= new ArrayList<>();

    String  schoolId,studentId;

    /**
     * Drains the iterator into a new list in iteration order, so the keys can be walked by index.
     * The iterator is used up afterwards, and an empty iterator gives an empty list.
     */
    public static List<String> toList(Iterator<String> iterator)
    {
        List<String> list = new ArrayList<>();
        while (iterator.hasNext())
            list.add(iterator.next());

        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daycare_view);
        recyclerView=findViewById(R.id.rvDayCare);
        ActionBar actionBar=getSupportActionBar();
        actionBar.setBackgroundDrawable(new
                ColorDrawable(ContextCompat.getColor(this,R.color.ab_bg)));
        actionBar.setTitle("Day Care");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowTitleEnabled(true);

        // From SDK 17 the databases folder is taken from the application's data directory, and on
        // older devices from the parent of the files directory; both paths end in "/databases/",
        // so the file path becomes ".../databases/SchoolParent".
        try {
            if (Build.VERSION.SDK_INT >= 17)
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            else
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";
            databaseFilePath = databaseDir+databaseName;
            database = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(databaseFilePath, null);
            // Only the first row is read after moveToFirst. Of the selected columns, only
            // student_id and school_id survive this block, in studentId and schoolId.
            Cursor newcursor = database.rawQuery("select uemail,student_name,mute,ulogin,class_id,school_id,student_id from SchoolParent", null);
            newcursor.moveToFirst();
            String muser = newcursor.getString(newcursor.getColumnIndex("uemail"));
            String UserName = newcursor.getString(newcursor.getColumnIndex("student_name"));
            String mute = newcursor.getString(newcursor.getColumnIndex("mute"));
            String ulogin = newcursor.getString(newcursor.getColumnIndex("ulogin"));
            String class_id = newcursor.getString(newcursor.getColumnIndex("class_id"));
            studentId = newcursor.getString(newcursor.getColumnIndex("student_id"));
            schoolId = newcursor.getString(newcursor.getColumnIndex("school_id"));
            // Cursor and database are closed here, before the network request, so no handle stays
            // open while the reply is awaited.
            newcursor.close();
            database.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        JSONObject object= new JSONObject();

        try {
            object.put("school_id",schoolId);
            object.put("student_id",studentId);
            // The URL is the stored base URL followed by the daycare endpoint constant; if
            // building the body or starting the task throws, the trace is printed and no list is
            // shown.
            loadActivities(object,appPreferences.getBaseUrl()+ApiConfig.DAYCARE_VIEW);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts the body through HttpPostTask, which calls back onResponse with the raw reply. Status
     * "success" rebuilds the list and "Data Not Found" shows a dialog; any other status changes
     * nothing, and a JSON error only prints a trace.
     */
    private void loadActivities(JSONObject object, String url) {
        new HttpPostTask(this, object, url, new PaymentResponseListener() {
            @Override
            public void onResponse(String response) {
                Log.e("DayCare_ViewResponse",response);
                try {
                    JSONObject resobj = new JSONObject(response);
                    String status= resobj.getString("status");
                    if (status.equals("success")){
                        // Cleared first so that a second successful reply replaces the rows
                        // instead of adding to them.
                        activities.clear();
                        JSONObject jsonObject = resobj.getJSONObject("student_activities");
                        String filepath = resobj.getString("file_path");
                        // Each key of student_activities becomes one item, named by the key and
                        // holding that key's array as its activities.
                        List<String> keys=toList(jsonObject.keys());

                        for (int n = 0; n < keys.size(); n++) {
                            String key = keys.get(n);
                            JSONArray activityArray=jsonObject.getJSONArray(key);
                            DaycareItem item=new DaycareItem();
                            // images_comments is first read as a string, because an empty reply
                            // arrives as the array "[]" and getJSONObject would then fail.
                            // Otherwise only the first entry under the matching key is used; for
                            // example, a file "a.jpg" with file_path "P" gives the image URL
                            // "P/a.jpg". Keys with no entry get an empty image and comment.
                            if (!resobj.getString("images_comments").equals("[]")){
                                JSONObject jsonObject1=resobj.getJSONObject("images_comments");
                                if (jsonObject1.has(key)){
                                    JSONArray imageComments=jsonObject1.getJSONArray(key);
                                    item.setComment(imageComments.getJSONObject(0).getString("comment"));
                                    if (imageComments.getJSONObject(0).getString("file").equals("")){
                                        item.setImageUrl("");
                                    }else {
                                        item.setImageUrl(filepath+"/"+imageComments.getJSONObject(0).getString("file"));
                                    }
                                }else{
                                    item.setImageUrl("");
                                    item.setComment("");
                                }
                            }else{
                                item.setImageUrl("");
                                item.setComment("");
                            }
                            item.setActivityName(key);
                            item.setActivities(activityArray);
                            activities.add(item);
                        }
                        // A new layout manager and adapter are created on every successful reply,
                        // in the order the keys came.
                        layoutManager=new LinearLayoutManager(DaycareViewActivity.this, LinearLayoutManager.VERTICAL,false);
                        recyclerView.setLayoutManager(layoutManager);
                        adapter=new DaycareAdapter(DaycareViewActivity.this,activities);
                        recyclerView.setAdapter(adapter);
                    } else if (status.equals("Data Not Found")){
                        AlertDialog.Builder builder=new AlertDialog.Builder(DaycareViewActivity.this);
                        builder.setMessage("Data Not Available");
                        builder.setCancelable(false);
                        builder.setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The dialog cannot be cancelled, so Okay is the only way out.
                                // NEW_TASK together with CLEAR_TASK starts GridActivity in a fresh
                                // task, which removes this activity from the back stack.
                                startActivity(new Intent(DaycareViewActivity.this,GridActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));
                            }
                        });
                        builder.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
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
}
