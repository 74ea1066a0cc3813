/*
 * Sets the shared instance that BaseActivity builds its preferences from. On Android 8 and later
 * it creates two high-importance notification channels with ids 1 and 2. It also tracks every
 * activity from creation to destruction in openScreens, so BaseActivity.handleLogout can finish
 * them all.
 */
package com.pridevio.gcs;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the notification channels that push messages post to, and keeps the list of open
 * screens for logout.
 */
public class MyApplication extends Application {
    /**
     * Set in onCreate, which runs before any activity is created, so BaseActivity's field
     * initializer can read it.
     */
    static MyApplication instance;
    /**
     * Added to on each activity creation and removed from on destroy. handleLogout loops over a
     * copy, so these removals can't disturb its iteration.
     */
    static final List<Activity> openScreens = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Notification channels exist only from API 26. Older versions post without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("1", "Messages", NotificationManager.IMPORTANCE_HIGH));
            manager.createNotificationChannel(new NotificationChannel("2", "Voice messages", NotificationManager.IMPORTANCE_HIGH));
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                openScreens.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                openScreens.remove(activity);
            }

            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });
    }
}
