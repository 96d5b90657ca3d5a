/*
 * Orders download tasks by score, highest first, and breaks ties by getTime, largest first; e.g.
 * scores 5 and 3 put the 5 ahead.
 */
package app.ui;

import analytics.DownloadTask;

import java.util.Comparator;

public class ScoreComparator implements Comparator<DownloadTask> {
    @Override
    public int compare(DownloadTask a, DownloadTask b) {
        if (b.score != a.score) {
            return Integer.compare(b.score, a.score);
        }
        return Long.compare(b.getTime(), a.getTime());
    }
}
