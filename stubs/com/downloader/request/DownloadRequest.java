// Stand-in for the downloader library (not served here): one download, fetched with OkHttp into
// the named folder and file; the listeners are called on the main thread.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownloadRequest {
    private static final OkHttpClient client = new OkHttpClient();
    private static int lastId;

    private final String url, dirPath, fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener startListener;
    private OnProgressListener progressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) { startListener = listener; return this; }
    /**
     * Pause and cancel listeners are ignored here; the library calls them when a download is
     * paused or cancelled.
     */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) { return this; }
    public DownloadRequest setOnCancelListener(OnCancelListener listener) { return this; }
    public DownloadRequest setOnProgressListener(OnProgressListener listener) { progressListener = listener; return this; }

    public int start(final OnDownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                post(new Runnable() { public void run() { startListener.onStartOrResume(); } });
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    File dir = new File(dirPath);
                    dir.mkdirs();
                    long total = response.body().contentLength(), done = 0;
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(new File(dir, fileName))) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; done += n) {
                            out.write(buffer, 0, n);
                        }
                    }
                    final Progress progress = new Progress(done, total);
                    // Progress is reported once, after the whole file is written; the library
                    // reports it while bytes arrive.
                    post(new Runnable() { public void run() { progressListener.onProgress(progress); listener.onDownloadComplete(); } });
                } catch (final Exception e) {
                    post(new Runnable() { public void run() { listener.onError(new Error(e.getMessage())); } });
                }
            }
        }).start();
        // Ids here count up from 1; the library derives the id from the address, folder and file
        // name.
        return ++lastId;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
