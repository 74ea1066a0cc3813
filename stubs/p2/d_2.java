// Stand-in for the downloader library (not served here): a pause listener; the stand-in never pauses.
package p2;

public interface d_2 {
    void l();
}
