// Stand-in for the downloader library (not served here): the builder of one download.
package p2;

public class i_2 {
    private final String url, dirPath, fileName;

    i_2(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public k_2 a() {
        return new k_2(url, dirPath, fileName);
    }
}
