/*
 * Deletes a file item's file once a confirmation reports done, then shows a toast, rescans the
 * path, posts the freed size on the event bus and runs the optional finish callback. When the
 * context is the private content activity, it also removes the matching download task from that
 * activity's downloads fragment and refreshes its list. A failed delete only shows the failure
 * toast and changes nothing else.
 */
package analytics;

import android.content.Context;
import android.widget.Toast;

import app.audio.DownloadsFragment;
import app.media.DownloadManager;
import app.model.IndexHolder;
import app.ui.CommonUtils;
import app.ui.FileItem;
import app.ui.FormatUtils;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.self.activity.PrivateContentActivity;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class DeleteFileAction implements DoneCallback {
    public final FileItem file;
    public final Context context;
    public final FinishCallback callback;

    public DeleteFileAction(FileItem file, Context context, FinishCallback callback) {
        this.file = file;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onDone() {
        String path = file.file.getAbsolutePath();
        if (file.file.delete()) {
            CommonUtils.showToast(context, context.getString(R.string.delete_hint), Toast.LENGTH_SHORT);
            FormatUtils.scanFile(context, path);
            // Subscribers receive the deleted item's size wrapped in an IndexHolder.
            EventBus.getDefault().post(new IndexHolder(file.size));
            if (callback != null) {
                callback.onFinish();
            }
            if (context instanceof PrivateContentActivity) {
                final PrivateContentActivity activity = (PrivateContentActivity) context;
                String directory = file.file.getParent();
                String fileName = file.file.getName();
                DownloadsFragment downloadsFragment = activity.downloadsFragment;
                // Stops here if the fragment was never created or is detached, because its context
                // is needed to remove the task.
                if (downloadsFragment == null || downloadsFragment.getContext() == null) {
                    return;
                }
                ArrayList<DownloadTask> tasks = downloadsFragment.tasks;
                if (tasks == null || downloadsFragment.adapter == null) {
                    return;
                }
                for (DownloadTask task : tasks) {
                    // A task matches only when both its directory and its file name equal the
                    // deleted file's parent and name.
                    if (task.directory.equals(directory) && task.getFileName().equals(fileName)) {
                        DownloadManager.getInstance().removeTask(downloadsFragment.getContext(), task.taskId);
                        tasks.remove(task);
                        downloadsFragment.refreshList();
                        downloadsFragment.adapter.notifyDataSetChanged();
                        // The break is required: removing from the list inside a for-each loop and
                        // then iterating again would throw ConcurrentModificationException, so
                        // only the first match is handled.
                        break;
                    }
                }
            }
        } else {
            CommonUtils.showToast(context, context.getString(R.string.delete_failed), Toast.LENGTH_SHORT);
        }
    }
}
