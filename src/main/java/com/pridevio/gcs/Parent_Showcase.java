/*
 * Shows the showcase screen. onCreate inflates a header and a footer view, prepares empty string
 * lists and styles the action bar. It then reads the school and student ids from the first row of
 * the local SchoolParent table into static fields and shows the student id in a toast. Back and
 * the home arrow both finish the screen and open GridActivity.
 */
package com.pridevio.gcs;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class Parent_Showcase extends BaseActivity {

    private static String databaseDir = "";
    private static String databaseName = "SchoolParent";
    SQLiteDatabase database;
    View headerView,footerView;
    Button footerButton;
    /**
     * Static, so the ids and path from the latest onCreate remain set on the class after this
     * screen finishes.
     */
    static String schoolId = "";
    static String studentId;
    static String databasePath;

    public Parent_Showcase(){
        StringBuilder sb = new StringBuilder();
        sb.append( appPrefs.getBaseUrl() );
        sb.append( "get-posts.php" );
    }
    @Override
    public void onBackPressed() {

        // Finishes first, as the settings screen does, so back leads to GridActivity.
        finish();
        startActivity(new Intent(Parent_Showcase.this, GridActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fb_share);

        ListView listView = findViewById(R.id.tl_adminshowcasemainlist);

        headerView = getLayoutInflater().inflate(R.layout.tl_header, null);
        TouchImageView headerImage = headerView.findViewById(R.id.tl_imageView1);
        ImageView userPic = headerView.findViewById(R.id.tl_imageView2);
        TextView userName = headerView.findViewById(R.id.tl_textView1);

        ArrayList<String> adminPic=new ArrayList<>();
        ArrayList<String> adminName=new ArrayList<>();
        ArrayList<String> postDate=new ArrayList<>();
        ArrayList<String> posTime=new ArrayList<>();
        ArrayList<String> posContent=new ArrayList<>();
        ArrayList<String> postLikes=new ArrayList<>();

        footerView = getLayoutInflater().inflate(R.layout.tl_footer,null);
        footerButton = footerView.findViewById(R.id.f_button1);
        footerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });

        ArrayList<String> noofcom=new ArrayList<>();
        ArrayList<String> commUserName=new ArrayList<>();
        ArrayList<String> commTime=new ArrayList<>();
        ArrayList<String> commDate=new ArrayList<>();
        ArrayList<String> noofLikes=new ArrayList<>();
        ArrayList<String> comment_id=new ArrayList<>();
        ArrayList<String> isLiked=new ArrayList<>();
        ArrayList<String> comment=new ArrayList<>();

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));

        ab.setTitle("SHOWCASE");
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(new ColorDrawable(Color.TRANSPARENT));// transparent
        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.back_arrow);
        ab.setDisplayShowTitleEnabled(true);


        try {
            // Builds the same databases path as the settings screen, so both read the same
            // SchoolParent file.
            if (Build.VERSION.SDK_INT >= 17) {
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            } else {
                databaseDir = getFilesDir().getParentFile().getPath()
                        + "/databases/";
            }
            databasePath = databaseDir + databaseName;
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            // Selects four columns but uses only school_id and student_id from the first row. On
            // an empty table getString throws, and the catch leaves schoolId at "" and studentId
            // at whatever value it already held.
            Cursor c = database.rawQuery("select school_name,school_id,student_id,class_id from SchoolParent", null);

            c.moveToFirst();
            schoolId = c.getString(c.getColumnIndex("school_id"));
            studentId = c.getString(c.getColumnIndex("student_id"));
            Log.v("Student id ", studentId);
            Toast.makeText(getApplicationContext(), "Student id is:"+studentId,Toast.LENGTH_LONG).show();

            c.close();
            database.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The home arrow reuses onBackPressed, so it also lands on GridActivity.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
