// Stand-in for the downloader library (not served here): a cancel listener; the stand-in never cancels.
package com.downloader;

public interface OnCancelListener {
}
