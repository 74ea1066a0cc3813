/*
 * Shows the pay-fees screen with the shared action-bar styling and looks up its term, amount,
 * due-date, status and total text views. Unlike the other screens, it extends AppCompatActivity
 * directly, so back keeps the default behaviour and closes the screen.
 */
package com.pridevio.gcs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

public class Pay_fees extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_fees);
        // Assumes the theme supplies an action bar; ab would be null otherwise.
        ActionBar ab = getSupportActionBar();

        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.ab_bg)));
        ab.setTitle("PAY FEES");
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(new ColorDrawable(Color.TRANSPARENT));// transparent

        ab.setHomeButtonEnabled(true);
        ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back);
        ab.setDisplayShowTitleEnabled(true);
        TextView term = findViewById(R.id.term);
        TextView amount = findViewById(R.id.amount);
        TextView dueDate = findViewById(R.id.due_date);
        TextView status = findViewById(R.id.status);
        TextView totalAmount = findViewById(R.id.tamount);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The home arrow calls the default onBackPressed, which closes this screen.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }


}
