// Stand-in for Firebase messaging (it needs Google Play services and Google's servers): the
// device's token is made once and kept in the app's preferences.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<String> getToken() {
        try {
            // the real library finds the application through its own start-up provider
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            SharedPreferences prefs = app.getSharedPreferences("FirebaseMessaging", Context.MODE_PRIVATE);
            if (!prefs.contains("token")) {
                prefs.edit().putString("token", UUID.randomUUID().toString()).apply();
            }
            // The task is already complete, while the real one may complete later.
            return Tasks.forResult(prefs.getString("token", ""));
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
    }
}
