package analytics;

public class DownloadTask {
}
