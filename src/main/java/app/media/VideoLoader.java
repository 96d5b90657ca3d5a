/*
 * Queries the device's external video media, keeps rows pointing to an existing non-empty file,
 * and wraps each one in a FileItem carrying its duration. VideoScanTask.run does this
 * synchronously and sorts in reverse ModifiedTimeComparator order. It then posts a
 * VideoResultPoster to the main thread, which gives the list and the enclosing VideoLoader to the
 * listener. The task is an inner class, so it must be created from a VideoLoader instance.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.ui.FileItem;
import app.ui.Provider;
import app.ui.ResultCallback2;

import downloader.videodownloader.privatebrowser.app.PrivateApp;

import java.io.File;
import java.util.ArrayList;

public class VideoLoader implements Provider<FileItem> {


    public class VideoScanTask implements Runnable {
        public final ResultCallback2 listener;

        public VideoScanTask(ResultCallback2 listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            Context context = PrivateApp.instance;
            ArrayList<FileItem> videoItems = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{
                        "duration",
                        MediaStore.MediaColumns.SIZE,
                        MediaStore.Video.VideoColumns.RESOLUTION,
                        MediaStore.Video.VideoColumns.WIDTH,
                        MediaStore.Video.VideoColumns.HEIGHT,
                        MediaStore.MediaColumns._ID,
                        MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.MediaColumns.DATE_MODIFIED,
                }, null, null, MediaStore.Video.Media.TITLE);
                // With a null cursor nothing is read and an empty list is delivered. A null path
                // skips the row before its duration is read.
                while ((cursor != null) && (cursor.moveToNext())) {
                    String pathString = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    if (pathString == null) {
                        continue;
                    }
                    // MediaStore.Video.Media.DURATION has the value "duration", the same literal
                    // the projection requests.
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));

                    File file = new File(pathString);
                    // Entries whose file is gone or empty are left out.
                    if (!file.exists() || file.length() == 0) {
                        continue;
                    }

                    FileItem item = new FileItem();
                    item.file = file;
                    item.metadata = new FileItem.FileMetadata();
                    item.metadata.duration = duration;
                    item.size = 3;
                    videoItems.add(item);
                }

            } catch (Exception e) {
                // An exception is only logged. Items collected before it are still sorted and
                // delivered.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Sort code 1 with desc set replaces the query's TITLE order with reverse
            // ModifiedTimeComparator order.
            MediaUtils.sortMedia(1, videoItems, true);
            PrivateApp.instance.runOnMainThread(new VideoResultPoster(videoItems));
        }


        public class VideoResultPoster implements Runnable {
            public final ArrayList items;
            public VideoResultPoster(ArrayList items) {
                this.items = items;
            }
            @Override
            public void run() {
                // The listener is read when the poster runs on the main thread, and a null
                // listener drops the result.
                ResultCallback2 l = VideoScanTask.this.listener;
                if (l != null) {
                    l.deliver(items, getLoader());
                }
            }
        }

        final VideoLoader getLoader() {
            return VideoLoader.this;
        }
    }
}
