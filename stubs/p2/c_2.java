// Stand-in for the downloader library (not served here): the download's end.
package p2;

public interface c_2 {
    void a();

    void b(a_2 error);
}
