package com.pridevio.gcs;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.pridevio.gcs.MobileLogin.MobileLogin;

/**
 * Launcher: a stored login opens the home grid, none opens the mobile login.
 */
public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loggedIn = false;
        try (SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null)) {
            loggedIn = DatabaseUtils.longForQuery(database, "select count(*) from SchoolParent where ulogin=?", new String[]{"1"}) > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        startActivity(new Intent(this, loggedIn ? GridActivity.class : MobileLogin.class));
        finish();
    }
}
