// Stand-in for the downloader library (not served here): bytes fetched of the total.
package p2;

public class j_2 {
    public final long currentBytes, totalBytes;

    j_2(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
