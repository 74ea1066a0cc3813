// Stand-in for the downloader library (not served here): the progress listener.
package p2;

public interface e_2 {
    void a(j_2 progress);
}
