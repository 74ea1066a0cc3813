// Stand-in for the downloader library (not served here): the start listener.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
