/*
 * Queries the device's external image media, keeps rows whose path points to an existing non-empty
 * file, and wraps each one in a FileItem carrying date added, width and height. ImageScanTask.run
 * performs the query and filtering synchronously and sorts the result. It then posts an
 * ImageResultPoster to the main thread, which passes the list and the enclosing ImageLoader to the
 * listener if the listener is non-null. The task is an inner class, so it needs an ImageLoader
 * instance to be created.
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

public class ImageLoader implements Provider<FileItem> {


    public class ImageScanTask implements Runnable {
        public final ResultCallback2 listener;

        public ImageScanTask(ResultCallback2 listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            Context context = PrivateApp.instance;
            ArrayList<FileItem> imageItems = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        MediaStore.MediaColumns.SIZE,
                        MediaStore.Images.ImageColumns._ID,
                        MediaStore.MediaColumns.DATA,
                        MediaStore.MediaColumns.MIME_TYPE,
                        MediaStore.Images.ImageColumns.DATE_ADDED,
                        MediaStore.Images.ImageColumns.WIDTH,
                        MediaStore.Images.ImageColumns.HEIGHT,
                }, null, null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                // A null cursor leaves the loop unentered, so an empty list is delivered. Rows
                // with a null path are skipped before other columns are read.
                while ((cursor != null) && (cursor.moveToNext())) {
                    String pathString = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    if (pathString == null) {
                        continue;
                    }
                    String mimetype = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));

                    File file = new File(pathString);
                    // Files removed from disk or of zero length are dropped even though the media
                    // index still lists them.
                    if (!file.exists() || file.length() == 0) {
                        continue;
                    }

                    FileItem item = new FileItem();
                    item.file = file;
                    item.metadata = new FileItem.FileMetadata();
                    item.metadata.dateAdded = dateAdded;
                    item.metadata.width = width;
                    item.metadata.height = height;
                    item.size = 5;
                    imageItems.add(item);
                }

            } catch (Exception e) {
                // Failures are only logged. Whatever was collected before the exception is still
                // sorted and delivered.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // This replaces the query's BUCKET_DISPLAY_NAME order: code 1 with desc set sorts in
            // reverse ModifiedTimeComparator order. The stable sort keeps items that compare equal
            // in bucket order.
            MediaUtils.sortMedia(1, imageItems, true);
            PrivateApp.instance.runOnMainThread(new ImageResultPoster(imageItems));
        }


        public class ImageResultPoster implements Runnable {
            public final ArrayList items;
            public ImageResultPoster(ArrayList items) {
                this.items = items;
            }
            @Override
            public void run() {
                // The listener is read on the main thread when the poster runs, and a null
                // listener means the result is dropped.
                ResultCallback2 l = ImageScanTask.this.listener;
                if (l != null) {
                    l.deliver(items, getLoader());
                }
            }
        }

        final ImageLoader getLoader() {
            return ImageLoader.this;
        }
    }
}
