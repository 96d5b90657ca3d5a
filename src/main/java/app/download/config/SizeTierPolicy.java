/*
 * Chooses how many connections a download uses from its total size: 1 below 1 MiB, 2 below 5 MiB,
 * 3 below 50 MiB, otherwise 4.
 */
package app.download.config;

public class SizeTierPolicy implements com.liulishuo.filedownloader.util.FileDownloadHelper.ConnectionCountAdapter {

    // Picks a tier from the total size in bytes
    @Override
    public int determineConnectionCount(int id, String url, String uri, long totalBytes) {
        if (totalBytes < 1048576) {
            return 1;
        }
        if (totalBytes < 5242880) {
            return 2;
        }
        if (totalBytes < 52428800) {
            return 3;
        }
        return 4;
    }
}
