// Stand-in for the downloader library (not served here): the download's end.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
