// Stand-in for the downloader library (not served here): a pause listener; the stand-in never pauses.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
