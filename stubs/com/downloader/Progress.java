// Stand-in for the downloader library (not served here): bytes fetched of the total.
package com.downloader;

public class Progress {
    public final long currentBytes, totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
