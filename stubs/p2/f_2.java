// Stand-in for the downloader library (not served here): the start listener.
package p2;

public interface f_2 {
    void a();
}
