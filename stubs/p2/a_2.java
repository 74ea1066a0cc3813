// Stand-in for the downloader library (not served here): why a download failed.
package p2;

public class a_2 {
    public final String message;

    a_2(String message) {
        this.message = message;
    }
}
