/*
 * Plays the audio file whose path AppPreferences holds as soon as the screen is created. On
 * destroy it releases the player and cancels the notification whose id arrived as a string extra.
 */
package com.pridevio.gcs;

import android.app.NotificationManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * Plays a downloaded voice message; closing it stops the audio and removes its notification.
 */
public class CallingActivity extends BaseActivity {
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calling);
        Button endButton = findViewById(R.id.btnEnd);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The player is created before the try, so onDestroy still has one to release when setting
        // the source or preparing throws and playback never starts.
        player = new MediaPlayer();
        try {
            player.setDataSource(appPreferences.getAudioPath());
            // prepare() loads the file synchronously before start() begins playback.
            player.prepare();
            player.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        player.release();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // The id is carried as a string extra, so it is parsed to the int that cancel takes.
        manager.cancel(Integer.parseInt(getIntent().getStringExtra("NOTIFICATION_ID")));
        super.onDestroy();
    }
}
