/*
 * Saves a typed server address as the base URL and turns debug mode on. It then closes itself and
 * starts SplashActivity, so the launch routing runs again.
 */
package com.pridevio.gcs;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Debug screen: sets the server address the app uses, and turns debug mode on.
 */
public class DebugActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        final EditText serverInput = findViewById(R.id.etServerUrl);
        Button saveButton = findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input of only spaces counts as empty and gets a
                // field error instead of being saved.
                String url = serverInput.getText().toString().trim();
                if (url.isEmpty()) {
                    serverInput.setError("Cannot Be Empty");
                    return;
                }
                // Both values are stored before the screen closes and the splash starts.
                appPreferences.setBaseUrl(url);
                appPreferences.setDebugMode("1");
                finish();
                startActivity(new Intent(DebugActivity.this, SplashActivity.class));
            }
        });
    }
}
