// Stand-in for the downloader library (not served here): a cancel listener; the stand-in never cancels.
package p2;

public interface b_2 {
}
