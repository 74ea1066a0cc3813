package com.pridevio.gcs;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

import preferences.AppPreferences;

/**
 * Base of the app's screens: the app's preferences, readable from a subclass's constructor, and
 * the logout that closes every open screen.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Built while the screen is constructed, so MyApplication.onCreate must already have set
     * instance.
     */
    public AppPreferences appPreferences = new AppPreferences(MyApplication.instance);
    public AppPreferences appPrefs = appPreferences;

    public void handleLogout() {
        // Iterates a copy, because openScreens changes as the finished screens are destroyed.
        for (Activity screen : new ArrayList<>(MyApplication.openScreens)) {
            screen.finish();
        }
    }
}
