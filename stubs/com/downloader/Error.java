// Stand-in for the downloader library (not served here): why a download failed.
package com.downloader;

public class Error {
    public final String message;

    public Error(String message) {
        this.message = message;
    }
}
