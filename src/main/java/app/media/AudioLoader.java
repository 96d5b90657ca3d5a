/*
 * Queries the device's external audio media, keeps rows flagged as music that point to an existing
 * non-empty file, and wraps each one in a FileItem carrying its duration and artist.
 * AudioScanTask.run does the query, filtering and sorting synchronously on whatever thread runs
 * it. It then posts an AudioResultPoster to the main thread, which hands the list and the
 * enclosing AudioLoader to the listener. The task is an inner class, so it must be created from an
 * AudioLoader instance, and the poster reaches that instance through getLoader.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.ui.ListItem;
import app.ui.FileItem;
import app.ui.Provider;
import app.ui.ResultCallback2;

import downloader.videodownloader.privatebrowser.app.PrivateApp;

import java.io.File;
import java.util.ArrayList;

public class AudioLoader implements Provider<FileItem> {


    public class AudioScanTask implements Runnable {

        public final ResultCallback2 listener;

        public AudioScanTask(ResultCallback2 listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            Context context = PrivateApp.instance;
            ArrayList<FileItem> audioItems = new ArrayList<>();
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
                        "duration",
                        MediaStore.MediaColumns.SIZE,
                        MediaStore.MediaColumns.DATA,
                        MediaStore.Audio.Media.ARTIST,
                        MediaStore.Audio.Media.IS_MUSIC,
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.ALBUM_ID,
                        MediaStore.MediaColumns.MIME_TYPE
                }, null, null, MediaStore.Audio.Media.TITLE_KEY);
                // A null cursor skips the loop, so an empty list is delivered. Rows without a file
                // path are skipped before any other column is read.
                while ((cursor != null) && (cursor.moveToNext())) {
                    String pathString = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                    if (pathString == null) {
                        continue;
                    }
                    long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                    String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    int isMusic = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC));
                    int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                    String mime_type = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE));

                    File file = new File(pathString);
                    // A row is kept only if IS_MUSIC is non-zero and the file on disk still exists
                    // with a length above zero, so index entries for deleted or empty files are
                    // dropped.
                    if ((isMusic == 0) || (!file.exists()) || (file.length() == 0)) {
                        continue;
                    }

                    FileItem item = new FileItem();
                    item.file = file;
                    item.metadata = new FileItem.FileMetadata();
                    item.metadata.duration = duration;
                    item.metadata.artist = artist;
                    item.size = 4;
                    audioItems.add(item);
                }

            } catch (Exception e) {
                // An exception ends the scan early but is only logged. Items gathered before it
                // are still sorted and delivered.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            // items whose label starts with a Latin letter are placed after the others
            ArrayList<FileItem> letterItems = new ArrayList<>();
            for (FileItem item : audioItems) {
                String label = item.label().toString();
                boolean startsWithLetter = false;
                if (!TextUtils.isEmpty(label)) {
                    char first = label.charAt(0);
                    startsWithLetter = (first >= 'A' && first <= 'Z') || (first >= 'a' && first <= 'z');
                }
                if (startsWithLetter) {
                    letterItems.add(item);
                }
            }
            audioItems.removeAll(letterItems);

            // Each group gets a stable name sort, so equal names keep the query's TITLE_KEY order.
            // Example: the labels "apple", "Zebra", "1999" and "" give a first group of "1999" and
            // "", since an empty label counts as not starting with a letter. The second group is
            // "apple" and "Zebra", and each group is in NameComparator order.
            ArrayList<ListItem> items = new ArrayList<>();
            MediaUtils.sortMediaAscending(2, audioItems);
            items.addAll(audioItems);

            MediaUtils.sortMediaAscending(2, letterItems);
            items.addAll(letterItems);

            // The list is handed to the main thread, and the listener is read there only when the
            // poster runs.
            PrivateApp.instance.runOnMainThread(new AudioResultPoster(items));
        }


        public class AudioResultPoster implements Runnable {

            public final ArrayList items;

            public AudioResultPoster(ArrayList items) {
                this.items = items;
            }

            @Override
            public void run() {
                ResultCallback2 l = AudioScanTask.this.listener;
                if (l != null) {
                    l.deliver(items, getLoader());
                }
            }
        }

        final AudioLoader getLoader() {
            return AudioLoader.this;
        }
    }
}
