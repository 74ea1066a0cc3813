/*
 * Shows the module names in a grid and opens the matching screen when one is tapped. Labels and
 * target screens are parallel arrays joined by position.
 */
package com.pridevio.gcs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.pridevio.gcs.DayCareModule.DaycareViewActivity;
import com.pridevio.gcs.DigitalContent.DigitalContentActivity;

/**
 * Home grid: one entry for each module screen.
 */
public class GridActivity extends BaseActivity {
    /**
     * Labels in display order. Entry i must match screens[i]: position 6, SURVEY, opens
     * SurveyViewActivity. Any change to one array needs the same change to the other.
     */
    static final String[] names = {"EXAMS", "TRANSPORT", "DIGITAL CONTENT", "DAY CARE", "PAY FEES", "SHOWCASE", "SURVEY", "SETTINGS"};
    static final Class<?>[] screens = {Examtimetable.class, Transport.class, DigitalContentActivity.class, DaycareViewActivity.class,
            Pay_fees.class, Parent_Showcase.class, SurveyViewActivity.class, Parent_Settings.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid);
        GridView grid = findViewById(R.id.gvModules);
        grid.setAdapter(new ArrayAdapter<>(this, R.layout.grid_item, names));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes screens directly, so both arrays must keep the same
                // length of eight.
                startActivity(new Intent(GridActivity.this, screens[position]));
            }
        });
    }
}
