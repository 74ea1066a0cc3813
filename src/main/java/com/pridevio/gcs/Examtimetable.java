/*
 * Shows a school's exam timetable. On creation it reads the stored school, class and class type
 * from a local SQLite table, and if the device is online it posts them as JSON to a timetable
 * endpoint. After a configured delay, fetchTimetable's callback parses the response into the
 * shared sections list: one TimetableSection per key of the "time_table" object, each holding
 * entries built from exam date, subject name and notes. buildExpandableList then turns that list
 * into nested header and row views whose bodies open and close on touch. Back and up navigation
 * close the screen and open GridActivity, while the home button only closes it.
 */
package com.pridevio.gcs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.pridevio.gcs.views.RoundedLetterView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import api.ApiConfig;
import network.NetworkChecker;
import listener.PaymentResponseListener;
import network.HttpPostTask;

/**
 * The sections list and the view fields are shared state. The response callback fills sections and
 * then calls buildExpandableList, which reads sections and writes into the views looked up in
 * onCreate.
 */
public class Examtimetable extends BaseActivity {
    // allow vector drawables to be loaded from resources
    static
    {
        // Runs once when the class loads, before any instance's onCreate.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * The database file is opened at databaseDir + databaseName. databaseDir is static and
     * reassigned on every onCreate.
     */
    private static String databaseName = "SchoolParent";
    private static String databaseDir = "";
    String dbPath;
    SQLiteDatabase database;

    NetworkChecker connectionChecker;

    public ArrayList<TimetableSection> sections;

    String sectionName;
    String entryName;
    String entryNotes;
    private LinearLayout listContainer;

    TextView sectionNameView,entryTitleView,notesView;

    RelativeLayout timetableLayout;
    ConstraintLayout emptyStateLayout;
    LinearLayout shimmerLayout;
    Button homeButton;

    /**
     * Sets the starting state of every section body when the list is built. The touch handler
     * toggles visibility on each view directly and does not change this flag.
     */
    boolean expanded = false;
    Boolean connected = false;
    /**
     * The empty defaults matter: if the database read fails, they stay empty and the length checks
     * in onCreate skip the fetch.
     */
    String schoolId = "",classId="",classType="";

    @Override
    public void onBackPressed() {
        // Finishes this screen first, then opens GridActivity.
        finish();
        startActivity(new Intent(Examtimetable.this, GridActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.examtt);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        actionBar.setTitle("EXAMS");
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setIcon(new ColorDrawable(Color.TRANSPARENT));
        actionBar.setHomeButtonEnabled(true);
        actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        actionBar.setDisplayShowTitleEnabled(true);

        try {

            // API 17 and above take the data directory from ApplicationInfo. Older versions derive
            // it from the parent of the files directory. Both resolve to the app's databases
            // folder.
            if (Build.VERSION.SDK_INT >= 17)
                databaseDir = getApplicationInfo().dataDir + "/databases/";
            else
                databaseDir = getFilesDir().getParentFile().getPath() + "/databases/";

            dbPath = databaseDir + databaseName;

            database = SQLiteDatabase.openOrCreateDatabase(dbPath, null);


            // Only the first row is read. If the table is empty, getString on the unpositioned
            // cursor throws, and the catch below leaves all three ids empty.
            String sql = "select school_name,school_id,class_id,class_type from SchoolParent";
            Cursor selectQuery = database.rawQuery(sql, null);
            selectQuery.moveToFirst();
            String name = selectQuery.getString(selectQuery.getColumnIndex("school_name"));
            schoolId = selectQuery.getString(selectQuery.getColumnIndex("school_id"));
            classId = selectQuery.getString(selectQuery.getColumnIndex("class_id"));
            classType = selectQuery.getString(selectQuery.getColumnIndex("class_type"));
            selectQuery.close();
            // The database is opened only for this one read and is closed straight after.
            database.close();
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        sections = new ArrayList<>();
        sections.clear();

        connectionChecker = new NetworkChecker(getApplicationContext());
        connected = connectionChecker.isConnected();

        // The request is sent only when online and when all three ids are non-empty. Otherwise the
        // screen stays in its initial layout state.
        if (connected) {
            if (schoolId.length() > 0&&classId.length() > 0&&classType.length() > 0)
            {
              fetchTimetable();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Please Check your internet connection", Toast.LENGTH_LONG).show();
        }

        // These fields are read later by the response handler and by buildExpandableList, so they
        // must be assigned before those run.
        listContainer = findViewById(R.id.linear_listview);
        emptyStateLayout = findViewById(R.id.rllay);
        timetableLayout = findViewById(R.id.rlay);
        shimmerLayout = findViewById(R.id.shimmerFrame);
        homeButton = findViewById(R.id.btnHome);
        // Unlike onBackPressed, this only finishes the activity and opens no other screen.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Examtimetable.this.finish();
            }
        });
    }

    @SuppressLint("InflateParams")
    private void buildExpandableList() {

        for (int category = 0; category < sections.size(); category++) {

            // For section view inflate section layout
            LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent. The view only gets layout params when addView attaches
            // it to listContainer.
            final View view1 = layoutInflater.inflate(R.layout.p_homewrk_listitem, null);

            sectionNameView = view1.findViewById(R.id.textViewName);

            final RelativeLayout linearFirst = view1.findViewById(R.id.linearFirst);

            final ImageView imageFirstArrow = view1.findViewById(R.id.imageFirstArrow);

            // reference linear layout for section
            final LinearLayout linear_scroll = view1.findViewById(R.id.linear_scroll);

            // first time , if section is not expanded, hide the views in it
            if (!expanded) {
                linear_scroll.setVisibility(View.GONE);
                imageFirstArrow.setImageResource(R.drawable.ic_right_arrow);
            } else {
                linear_scroll.setVisibility(View.VISIBLE);
                imageFirstArrow.setImageResource(R.drawable.ic_down_arrow);
            }

            // on click on section header, make an event to show its list items,
            // if it is hidden and if it is shown, make an event to hide the views
            linearFirst.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    //If this section is hidden we show it and vice versa
                    if (linear_scroll.getVisibility() != View.VISIBLE) {

                        imageFirstArrow.setImageResource(R.drawable.ic_down_arrow);
                        linear_scroll.setVisibility(View.VISIBLE);

                    } else {
                        imageFirstArrow.setImageResource(R.drawable.ic_right_arrow);
                        linear_scroll.setVisibility(View.GONE);

                    }
                    return false;
                }
            });
            // The section name is the key taken from the response's "time_table" object.
            sectionName = sections.get(category).getName();
            sectionNameView.setText(sectionName);

            for (int item = 0; item < sections.get(category).getEntries().size(); item++) {

                // For list item view inflate list-item layout
                LayoutInflater layoutInflater1;
                layoutInflater1 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view2 = layoutInflater1.inflate(R.layout.p_homework_listitem1, null);

                entryTitleView = view2.findViewById(R.id.textViewTitle);
                notesView = view2.findViewById(R.id.textViewTitle2);
                RoundedLetterView r2 = view2.findViewById(R.id.rlv_name_view);
                r2.setVisibility(View.GONE);
                final RelativeLayout linearSecond = view2.findViewById(R.id.linearSecond);

                final ImageView imageSecondArrow = view2.findViewById(R.id.imageSecondArrow);

                // reference linear layout
                final LinearLayout linear_scroll3 = view2.findViewById(R.id.linear_scroll_third);

                // The entry name is the exam date and subject name joined by four spaces, as built
                // in fetchTimetable.
                entryName = sections.get(category).getEntries().get(item).getName();
                entryTitleView.setText(entryName);

                // Each note's text is written into the row's second text view. fetchTimetable
                // creates exactly one note per entry, holding the exam's notes field, so that text
                // is what appears.
                for (int j=0;j<sections.get(category).getEntries().get(item).getNotes().size();j++)
                {
                    LayoutInflater layoutInflater2;
                    layoutInflater2 = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View view3 = layoutInflater2.inflate(R.layout.p_homework_listitem2, null);
                    TextView textViewItemName = view3.findViewById(R.id.textViewItemName);
                    entryNotes = sections.get(category).getEntries().get(item).getNotes().get(j).getText();
                    notesView.setText(entryNotes);


                }



                // add views to linear layout
                linear_scroll.addView(view2);

            }

            // add views to linear layout
            listContainer.addView(view1);

        }   // for loop of sections finished

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The action bar up arrow routes through onBackPressed, so it finishes the screen and
            // opens GridActivity just like the back key.
            case android.R.id.home: {
                onBackPressed();
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Posts school_id, class_id and class_type as a JSON body to the base URL from appPreferences
     * plus ApiConfig.timetablePath. HttpPostTask calls the listener with the raw response text. On
     * a successful response, this method fills sections and builds the list.
     */
    public void fetchTimetable()
    {
        try {
            JSONObject payload = new JSONObject();
            payload.put("school_id", schoolId);
            payload.put("class_id",classId);
            payload.put("class_type", classType);
            String url = appPreferences.getBaseUrl() + ApiConfig.timetablePath;

            Log.e("url", url);
            Log.e("sending", payload.toString());

           new HttpPostTask(Examtimetable.this,payload, url, new PaymentResponseListener() {
                @Override
                public void onResponse(final String response) {
                    Log.e("Response",response);
                    try {
                        // A null or empty response shows a toast, and the shimmer placeholder is
                        // left as it is.
                        if (response != null && !TextUtils.isEmpty(response)) {
                            // The delay is read from a string resource and parsed as milliseconds.
                            // When the runnable runs, it hides the shimmer before parsing,
                            // whatever the response contains.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    shimmerLayout.setVisibility(View.GONE);
                                    try {
                                        JSONObject r = new JSONObject(response);

                                        // The same text is parsed a second time. r supplies the
                                        // status and count, and finalResult supplies the
                                        // time_table object.
                                        JSONTokener tokener = new JSONTokener(response);
                                        JSONObject finalResult = (JSONObject) tokener.nextValue();
                                        // The status field's key comes from a string resource, and
                                        // its value must equal "success" exactly. For any other
                                        // value nothing is built, and neither the empty state nor
                                        // the timetable is made visible here.
                                        if (r.getString(getString(R.string.resp)).equals("success")) {
                                            // count is compared as a string. A response with count
                                            // "0" shows the empty-state layout and skips parsing,
                                            // but buildExpandableList still runs on whatever
                                            // sections already holds.
                                            if(r.getString("count").equals("0"))
                                            {
                                                emptyStateLayout.setVisibility(View.VISIBLE);
                                                timetableLayout.setVisibility(View.GONE);
                                            }else
                                            {
                                                emptyStateLayout.setVisibility(View.GONE);
                                                timetableLayout.setVisibility(View.VISIBLE);

                                                // Each key of time_table becomes one section, and
                                                // its value must be an array of exam objects. For
                                                // example, a key "Term 1" mapped to two exams yields
                                                // one section named "Term 1" with two entries. A
                                                // missing field makes getString throw, and the whole
                                                // parse stops in the catch below.
                                                JSONObject jsonObject = finalResult.getJSONObject("time_table");
                                                Iterator<String> iter = jsonObject.keys();
                                                while (iter.hasNext()) {
                                                    String key = iter.next();
                                                    JSONArray examArray = jsonObject.getJSONArray(key);
                                                    ArrayList<TimetableSection.TimetableEntry> examList = new ArrayList<>();
                                                    for (int i=0;i<examArray.length();i++)
                                                    {
                                                        JSONObject examObj = examArray.getJSONObject(i);
                                                        String subName = examObj.getString("subject_name");
                                                        String examDate = examObj.getString("exam_date");
                                                        String notes = examObj.getString("notes");
                                                        ArrayList<TimetableSection.TimetableEntry.EntryNote> notelist = new ArrayList<>();
                                                        // Each entry gets a single note built from the
                                                        // exam's notes text, with an empty second argument.
                                                        notelist.add(new TimetableSection.TimetableEntry.EntryNote(notes,""));
                                                        examList.add(new TimetableSection.TimetableEntry(examDate+"    "+subName,notelist));

                                                    }

                                                    // Sections are appended to the list created in
                                                    // onCreate, so a second successful response in the
                                                    // same activity adds to it.
                                                    sections.add(new TimetableSection(key,examList));
                                                }




                                            }

                                            // Runs for both count branches whenever the status is
                                            // "success".
                                            buildExpandableList();
                                        }
                                    }catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }


                                }
                            }, Long.parseLong(getString(R.string.loader_delay)));

                        }
                        else
                        {
                            Toast.makeText(Examtimetable.this,"Unable to contact server.Please Try Again",Toast.LENGTH_LONG).show();
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                }
            }).execute();
        }catch (Exception e)
        {
            // Catches failures while building the JSON payload or starting the task. In that case
            // no request is sent and the screen stays in its initial state.
            e.printStackTrace();
        }


    }


}
