/*
 * Reads a downloaded video's duration off the UI thread and shows it in a TextView. It also saves
 * any positive duration back to the task through DownloadManager. The result is shown only if the
 * view's tag still equals the file path, so a view reused for another file is left alone.
 */
package app.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import analytics.DownloadTask;
import app.media.DownloadManager;
import app.ui.FormatUtils;

public class VideoDurationTask extends AsyncTask {
    public Context context;
    public TextView durationView;
    public DownloadTask item;

    public VideoDurationTask(Context context, TextView durationView, DownloadTask item) {
        this.context = context;
        this.durationView = durationView;
        this.item = item;
    }

    @Override
    public Object doInBackground(Object[] objects) {
        String path = item.getFilePath(context);
        long result = 0;
        // Locking FormatUtils.class serialises retriever use with any other code that holds the
        // same lock. The inner lock on the same monitor is reentrant, so it adds no extra waiting.
        synchronized(FormatUtils.class) {
            synchronized(FormatUtils.class) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // A missing or empty duration leaves the result at 0. A read error is logged
                    // and also gives 0.
                    if (!TextUtils.isEmpty(duration)) {
                        result = Long.parseLong(duration);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Only a positive duration is stored and persisted.
        if (result > 0) {
            item.duration = result;
            DownloadManager.getInstance().updateTask(context, item);
        }
        return result;
    }

    @Override
    public void onPostExecute(Object o) {
        // doInBackground always returns a long, so this unboxing receives a value.
        Long duration = (Long) o;
        // The tag check skips the update when the view has been rebound to a different file.
        if (duration > 0 && item != null
                && durationView.getTag() != null
                && durationView.getTag().equals(item.getFilePath(context))) {
            String durationString = FormatUtils.formatDuration(duration);
            // A duration that formats as "00:00" is not shown, and the view's visibility is left
            // unchanged.
            if (!TextUtils.isEmpty(durationString)
                    && !durationString.equals("00:00")) {
                durationView.setVisibility(View.VISIBLE);
                durationView.setText(durationString);
            }
        }
    }
}
