// Stand-in for the downloader library (not served here): its entry point.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

public class PRDownloader {
    static PRDownloaderConfig config;

    public static void initialize(Context context, PRDownloaderConfig downloadConfig) {
        config = downloadConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
