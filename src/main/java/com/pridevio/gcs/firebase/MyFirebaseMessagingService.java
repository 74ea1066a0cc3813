/*
 * Turns each incoming push data message into a system notification whose tap opens the app screen
 * named by the payload's target. onMessageReceived checks the stored mute setting, then
 * parseMessage reads the JSON held under the "message" data key into the fields, and
 * showNotification maps the target to an activity and posts the notification. For voice messages,
 * parseMessage starts an audio download instead, and the download's completion callback calls
 * showNotification. That call starts CallingActivity and runs showTypedNotification for the
 * redirection target. The methods share state through the instance fields, so parseMessage must
 * fill them before either notification method runs.
 */
package com.pridevio.gcs.firebase;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pridevio.gcs.Attendance;
import com.pridevio.gcs.CallingActivity;
import com.pridevio.gcs.CircularsModule.CircularsActivity;
import com.pridevio.gcs.DayCareModule.DaycareViewActivity;
import com.pridevio.gcs.DigitalContent.DigitalContentActivity;
import com.pridevio.gcs.Examtimetable;
import com.pridevio.gcs.GridActivity;
import com.pridevio.gcs.NewAssignments.New_AssignmentsActivity;
import com.pridevio.gcs.Notification_popup;
import com.pridevio.gcs.OnlineExams.OnlineExamsActivity;
import com.pridevio.gcs.Parent_NotificationView;
import com.pridevio.gcs.R;
import com.pridevio.gcs.ShowCase_updated;
import com.pridevio.gcs.SplashActivity;
import com.pridevio.gcs.Transport;
import com.pridevio.gcs.activities.FeeReceiptActivity;
import com.pridevio.gcs.activities.HomeWorkTabsActivity;
import com.pridevio.gcs.activities.ProgressnewActivity;
import com.pridevio.gcs.calenderModule.Callendar_updated;

import java.io.File;
import java.util.Calendar;

import preferences.AppPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Reset to the app name on every received message, so every notification carries that title.
     */
    String title;
    /**
     * Shared by showNotification and showTypedNotification; when the latter runs from the voice
     * branch, the intent it leaves here is the one showNotification then wraps for the tap.
     */
    Intent targetIntent;
    NotificationManager notificationManager;
    /**
     * The channel of the notification being posted: "2" for a voice message, "1" for any other.
     */
    String channelId = "1";
    String message;
    String target;
    /**
     * Overwritten only when a payload carries "invoice_id", so a later invoice message without one
     * reuses the previous value (or "").
     */
    String invoiceId = "";
    /**
     * Like invoiceId, it keeps the value from an earlier message when a new payload has no
     * "notification_id".
     */
    String notificationId;
    /**
     * Stays 0, or at the last value read, when a voice payload has no "voice_message_id".
     */
    int voiceMessageId = 0;

    AppPreferences prefs;
    /**
     * Set only for voice messages carrying "audio"; redirectionTarget later picks the screen a
     * voice notification's tap opens.
     */
    String redirectionTarget, audioUrl;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        title = getString(R.string.app_name);
        // Rebuilt per message; showNotification and the download callback both use this instance.
        prefs = new AppPreferences(this);
        // Muted in settings (mute "0"): the message shows nothing.
        try (SQLiteDatabase database = openOrCreateDatabase("SchoolParent", MODE_PRIVATE, null)) {
            if ("0".equals(DatabaseUtils.stringForQuery(database, "select mute from SchoolParent", null))) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (remoteMessage.getData() != null) {
            parseMessage(remoteMessage);
        }
    }

    /**
     * Picks the screen for a voice message's redirection target, mirroring showNotification's
     * mapping, and leaves that intent in targetIntent. The showcase, notification and circular
     * targets also launch Notification_popup at once. The parameter is never null on its only
     * path, because redirection_target is read with getString, which throws before any download
     * starts if the key is missing.
     */
    private void showTypedNotification(String taregt) {
        Calendar now = Calendar.getInstance();
        // The millisecond field ranges over 0–999 and the day of month over 1–31, so ids fall in
        // 2–1061; at 437 ms on the 15th the id is 437 + 15 + 15 = 467.
        int NOTIFICATION_ID = now.get(Calendar.MILLISECOND) + now.get(Calendar.DAY_OF_MONTH)
                + now.get(Calendar.DAY_OF_MONTH);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        if (taregt.equals("homework")) {
            targetIntent = new Intent(this, HomeWorkTabsActivity.class);
        } else if (taregt.equals("trip")) {
            targetIntent = new Intent(this, Transport.class);
        } else if (taregt.equals("attendence")) {
            targetIntent = new Intent(this, Attendance.class);
        } else if (taregt.equals("assignment")) {
            // The message text travels as the "type" extra for the assignment tabs screen.
            targetIntent = new Intent(this, HomeWorkTabsActivity.class).
                    putExtra("type", message);
        } else if (taregt.equals("showcase")) {
            targetIntent = new Intent(this, Notification_popup.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // The popup is started right away with the message text, while the tap of the
            // notification opens the screen assigned just below.
            targetIntent.putExtra("msg", message);
            targetIntent.putExtra("notification_id", "showcase");
            startActivity(targetIntent);

            targetIntent = new Intent(this, ShowCase_updated.class);
        } else if (taregt.equals("event")) {
            targetIntent = new Intent(this, Callendar_updated.class);
        } else if (taregt.equals("day_care")) {
            targetIntent = new Intent(this, DaycareViewActivity.class);
        } else if (taregt.equals("invoice")) {
            targetIntent = new Intent(this, FeeReceiptActivity.class).
                    putExtra("invoice_id", invoiceId);
        } else if (taregt.equals("holiday")) {
            targetIntent = new Intent(this, Callendar_updated.class);
        } else if (taregt.equals("notification")) {
            targetIntent = new Intent(this, Notification_popup.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            targetIntent.putExtra("msg", message);
            targetIntent.putExtra("notification_id", notificationId);
            startActivity(targetIntent);

            targetIntent = new Intent(this, Parent_NotificationView.class);
            // Stored so the notification list screen can pick up which notification was meant.
            prefs.putString("notification_id", notificationId);
        } else if (taregt.equals("progress_report")) {
            targetIntent = new Intent(this, ProgressnewActivity.class);
        } else if (taregt.equals("new_assignment")) {
            targetIntent = new Intent(this, New_AssignmentsActivity.class);
        } else if (taregt.equals("exam")) {
            targetIntent = new Intent(this, Examtimetable.class);
        } else if (taregt.equals("circular")) {
            targetIntent = new Intent(this, Notification_popup.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            targetIntent.putExtra("msg", message);
            targetIntent.putExtra("notification_id", "circular");
            startActivity(targetIntent);

            targetIntent = new Intent(this, CircularsActivity.class);
        } else if (taregt.equals("digital_content")) {
            targetIntent = new Intent(this, DigitalContentActivity.class);
        } else if (taregt.equals("welcome_message")) {
            targetIntent = new Intent(this, GridActivity.class);
        } else if (taregt.equals("online_exam")) {
            targetIntent = new Intent(this, OnlineExamsActivity.class);
        } else {
            // Any unrecognised target falls back to the splash screen.
            targetIntent = new Intent(this, SplashActivity.class);
        }

        // setFlags replaces every earlier flag; in the popup branches this intent is a fresh one,
        // so the NEW_TASK and CLEAR flags set for the popup are unaffected.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Each notification's request code is its own id. Where an earlier notification took the
        // same id, FLAG_UPDATE_CURRENT gives the tap this message's extras. With FLAG_IMMUTABLE the
        // tap intent cannot be changed by whoever opens it.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this,
                NOTIFICATION_ID, targetIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Uri defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + getApplicationContext().getPackageName() + "/" + R.raw.tone);

        // The builders below are only set up; no notification is posted here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            new Notification.Builder(MyFirebaseMessagingService.this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setStyle(new Notification.BigTextStyle()
                            .bigText(message))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setCategory("msg")
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setChannelId(channelId);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(defaultSoundUri);
        } else {
            new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent).setOngoing(true);
        }
    }

    /**
     * Starts an asynchronous download of the voice clip into the external cache; nothing is shown
     * until the download completes, and the error callback leaves the message unshown.
     */
    private void downloadAudio(String audioFilePath) {

        //first initialize the downloader library
        PRDownloaderConfig downloadConfig = PRDownloaderConfig.newBuilder()
                .setDatabaseEnabled(true)
                .build();

        // The downloader is set up again before every download, with its database enabled.
        PRDownloader.initialize(getApplicationContext(), downloadConfig);

        // The folder and file name here must match those rebuilt in the completion callback below;
        // every download overwrites the same audioFile.mp3.
        PRDownloader.download(audioFilePath,
                getApplicationContext().getExternalCacheDir() + "/Campusnest/AssignmentFiles",
                "audioFile.mp3")
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {

                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                    }
                })
                .start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // Rebuilds the path given to the download above, so the stored audio
                        // path points at the file just written.
                        File path = new File(getApplicationContext().getExternalCacheDir() +
                                "/Campusnest/AssignmentFiles", "audioFile.mp3");
                        // The path is stored before showNotification runs, so it is already saved
                        // when the voice screen is started there.
                        prefs.setAudioPath(path.getAbsolutePath());
                        showNotification(message);
                    }

                    @Override
                    public void onError(Error error) {
                    }
                });
    }

    /**
     * Fills message, target, invoiceId, notificationId and the voice fields from the JSON payload,
     * then hands the non-voice messages to showNotification.
     */
    private void parseMessage(RemoteMessage remoteMessage) {
        String remoteMsg = remoteMessage.getData().get("message");
        // Data without a "message" entry holds nothing to show.
        if (remoteMsg == null) {
            return;
        }
        Log.e("received_Msg", remoteMsg);

        try {
            // A message that fails to parse, or lacks "message" or "target", shows nothing.
            JSONObject jsonObject = new JSONObject(remoteMsg);
            message = jsonObject.getString("message");
            target = jsonObject.getString("target");

            if (jsonObject.has("invoice_id")) {
                // Only overwritten when present, so the field can carry over between messages.
                invoiceId = jsonObject.getString("invoice_id");
            }
            if (target.equals("showcase")) {
                // Showcase messages always use the fixed id "showcase", whatever the payload
                // holds.
                notificationId = "showcase";
            } else if (target.equals("voice_message")) {
                // A voice message without "audio" neither downloads nor reaches the show step
                // below, so it produces no notification.
                if (jsonObject.has("audio")) {
                    audioUrl = jsonObject.getString("audio");
                    // getString throws when "redirection_target" is missing; the catch then
                    // returns before the download is started.
                    redirectionTarget = jsonObject.getString("redirection_target");
                    downloadAudio(audioUrl);
                    if (jsonObject.has("voice_message_id")) {
                        // Read after the download has been started; getInt throws if the value is
                        // not numeric, and the catch then returns.
                        voiceMessageId = jsonObject.getInt("voice_message_id");
                    }
                }
            } else {
                if (jsonObject.has("notification_id")) {
                    notificationId = jsonObject.getString("notification_id");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // Voice messages are shown from the download's completion callback instead.
        if (!target.equals("voice_message")) {
            if (remoteMessage.getData() != null) {
                // Posted to the main looper, so the notification and any popup start run there
                // rather than on the thread that delivered the message.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        showNotification(message);
                    }
                });
            }
        }
    }

    /**
     * Maps the target field to the screen a tap should open and launches popups for some targets.
     * It then builds a PendingIntent keyed by a time-based id and posts the notification through
     * the builder that suits the device's API level.
     */
    private void showNotification(String message) {
        Calendar now = Calendar.getInstance();
        int NOTIFICATION_ID = now.get(Calendar.MILLISECOND) + now.get(Calendar.DAY_OF_MONTH)
                + now.get(Calendar.DAY_OF_MONTH);

        PendingIntent pendingIntent = null;
        notificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);
        // Reset on each call, so a voice message's channel "2" does not carry over to the next
        // notification.
        channelId = "1";

        if (target.equals("homework")) {
            targetIntent = new Intent(this, HomeWorkTabsActivity.class);
        } else if (target.equals("trip")) {
            targetIntent = new Intent(this, Transport.class);
        } else if (target.equals("attendence")) {
            targetIntent = new Intent(this, Attendance.class);
        } else if (target.equals("assignment")) {
            targetIntent = new Intent(this, HomeWorkTabsActivity.class).
                    putExtra("type", message);
        } else if (target.equals("showcase")) {
            targetIntent = new Intent(this, Notification_popup.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            targetIntent.putExtra("msg", message);
            targetIntent.putExtra("notification_id", "showcase");
            startActivity(targetIntent);

            targetIntent = new Intent(this, ShowCase_updated.class);
        } else if (target.equals("event")) {
            targetIntent = new Intent(this, Callendar_updated.class);
        } else if (target.equals("day_care")) {
            targetIntent = new Intent(this, DaycareViewActivity.class);
        } else if (target.equals("invoice")) {
            targetIntent = new Intent(this, FeeReceiptActivity.class).
                    putExtra("invoice_id", invoiceId);
        } else if (target.equals("holiday")) {
            targetIntent = new Intent(this, Callendar_updated.class);
        } else if (target.equals("new_assignment")) {
            targetIntent = new Intent(this, New_AssignmentsActivity.class);
        } else if (target.equals("notification")) {
            targetIntent = new Intent(this, Notification_popup.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            targetIntent.putExtra("msg", message);
            targetIntent.putExtra("notification_id", notificationId);
            // startActivity runs before the intent is replaced, so the popup receives msg and
            // notification_id while the tap goes to the notification view.
            startActivity(targetIntent);

            targetIntent = new Intent(this, Parent_NotificationView.class);
            prefs.putString("notification_id", notificationId);
        } else if (target.equals("voice_message")) {
            // The calling screen is launched immediately, with its ids passed as strings.
            targetIntent = new Intent(this, CallingActivity.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            // This is the same id passed to notify at the end of this call, so the calling screen
            // gets the id of the notification being posted.
            targetIntent.putExtra("NOTIFICATION_ID", String.valueOf(NOTIFICATION_ID));
            targetIntent.putExtra("voice_message_id", String.valueOf(voiceMessageId));
            startActivity(targetIntent);

            // A voice message posts on channel "2".
            channelId = "2";
            // This call replaces targetIntent with the redirection target's screen, so the
            // notification posted below opens that screen rather than CallingActivity.
            showTypedNotification(redirectionTarget);
        } else if (target.equals("progress_report")) {
            targetIntent = new Intent(this, ProgressnewActivity.class);
        } else if (target.equals("exam")) {
            targetIntent = new Intent(this, Examtimetable.class);
        } else if (target.equals("circular")) {
            targetIntent = new Intent(this, Notification_popup.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            targetIntent.putExtra("msg", message);
            targetIntent.putExtra("notification_id", "circular");
            startActivity(targetIntent);

            targetIntent = new Intent(this, CircularsActivity.class);
        } else if (target.equals("digital_content")) {
            targetIntent = new Intent(this, DigitalContentActivity.class);
        } else if (target.equals("welcome_message")) {
            targetIntent = new Intent(this, GridActivity.class);
        } else if (target.equals("online_exam")) {
            targetIntent = new Intent(this, OnlineExamsActivity.class);
        } else {
            targetIntent = new Intent(this, SplashActivity.class);
        }

        // The intent wrapped here is whichever the branch above, or showTypedNotification, left in
        // targetIntent.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Same request-code scheme as in showTypedNotification: two messages whose time sums match
        // share an id, and the later one replaces the earlier notification and its extras.
        pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this,
                NOTIFICATION_ID, targetIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Points at the app's raw tone resource, using the package name and the resource id.
        Uri defaultSoundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + getApplicationContext().getPackageName() + "/" + R.raw.tone);
        Notification notification;
        // API 26+ must name a channel. Only API 23 gets a large icon, and there the notification
        // is not ongoing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // channelId is "1", or "2" once the voice branch has run.
            notification = new Notification.Builder(MyFirebaseMessagingService.this, channelId)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setStyle(new Notification.BigTextStyle().bigText(message))
                    .setContentText(message).setAutoCancel(true).setCategory("msg")
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setChannelId(channelId)
                    .build();

            notificationManager.notify(NOTIFICATION_ID, notification);
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .build();

            notificationManager.notify(NOTIFICATION_ID, notification);
        } else {
            // Covers every level below 26 except 23, so API 24 and 25 also land here, without a
            // large icon and as an ongoing notification.
            notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent).setOngoing(true)
                    .build();

            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }
}
