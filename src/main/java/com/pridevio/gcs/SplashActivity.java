package com.pridevio.gcs;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pridevio.gcs.MobileLogin.MobileLogin;

/**
 * Launcher: a stored login opens the home grid, none opens the mobile login. Stores the messaging
 * token where none is stored yet, for the login to send.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The token arrives asynchronously. This screen routes on without waiting, so the first
        // login may send an empty id.
        if (appPreferences.getGcmId().isEmpty()) {
            FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
                @Override
                public void onSuccess(String token) {
                    appPreferences.setGcmId(token);
                }
            });
        }
        boolean loggedIn = false;
        // On first launch the table doesn't exist yet. The query then throws, and the app goes to
        // the mobile login.
        try (SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null)) {
            loggedIn = DatabaseUtils.longForQuery(database, "select count(*) from SchoolParent where ulogin=?", new String[]{"1"}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts the next screen before finishing, so the launcher never stays in the back stack.
        startActivity(new Intent(this, loggedIn ? GridActivity.class : MobileLogin.class));
        finish();
    }
}
