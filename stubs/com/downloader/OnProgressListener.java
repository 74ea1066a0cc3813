// Stand-in for the downloader library (not served here): the progress listener.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
