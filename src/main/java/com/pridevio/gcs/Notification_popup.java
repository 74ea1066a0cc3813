/*
 * Shows the msg string extra in a text view. Its close button finishes the screen.
 */
package com.pridevio.gcs;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the text of a push message, with a button that closes it.
 */
public class Notification_popup extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_popup);
        TextView messageView = findViewById(R.id.tvMessage);
        // A missing msg extra gives null, which leaves the text view empty.
        messageView.setText(getIntent().getStringExtra("msg"));
        Button closeButton = findViewById(R.id.btnClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
