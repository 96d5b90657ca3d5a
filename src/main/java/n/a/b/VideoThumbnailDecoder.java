package n.a.b;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.model.ImageVideoWrapper;
import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;

import app.ui.MainViewController;

import downloader.videodownloader.privatebrowser.R;

import java.io.IOException;

/**
 * Decoder for video thumbnails.
 *
 * Tries the MediaStore thumbnail first and falls back to decoding the file itself.
 */
public class VideoThumbnailDecoder implements ResourceDecoder {
    // Lets use glide for video thumb extractor
    public FileDescriptorBitmapDecoder decoder;

    /**
     * With a null context the decoder stays null, and decode() then returns null for every source.
     */
    public VideoThumbnailDecoder(String path, Context context, long videoId) {
        if (context != null) {
            decoder = new FileDescriptorBitmapDecoder(new MediaStoreThumbnailDecoder(path, videoId, context),
                    Glide.get(context).getBitmapPool(), DecodeFormat.PREFER_RGB_565);
        }
    }

    @Override
    public Resource decode(Object source, int width, int height)
            throws IOException {
        // The source must be an ImageVideoWrapper, or the cast throws; a null descriptor yields null rather than
        // an error.
        ParcelFileDescriptor fd = ((ImageVideoWrapper) source).getFileDescriptor();
        if (fd != null && decoder != null) {
            return decoder.decode(fd, width, height);
        }
        return null;
    }

    @Override
    public String getId() {
        // Every instance returns this same fixed identifier.
        return "CustomVideoBitmapDecoder";
    }

    public static class MediaStoreThumbnailDecoder extends VideoBitmapDecoder {
        public String filePath;
        public Context context;

        public MediaStoreThumbnailDecoder(String path, long videoId, Context context) {
            filePath = path;
            // Needs a non-null context; the outer constructor only builds this decoder when it has
            // one.
            this.context = context.getApplicationContext();
        }

        @Override
        public Bitmap decode(
                ParcelFileDescriptor resource, BitmapPool pool, int outWidth,
                int outHeight, DecodeFormat decodeFormat) throws IOException {
            //Try to fetch thumbnail from Media Store
            Long videoId = null;
            Cursor cursor = null;
            try {
                // The path is bound as a LIKE pattern, so % and _ in it match any characters; only
                // the first row's ID is read.
                cursor = context.getContentResolver()
                        .query(
                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Video.Media._ID}, // Which columns to return
                                MediaStore.Video.Media.DATA + " LIKE ?", // WHERE clause.
                                new String[]{filePath}, // WHERE clause value substitution
                                null); // Sort order.

                if (cursor != null && cursor.moveToFirst()) {
                    videoId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                }
            } catch (Exception exception1) {
                // A failed lookup is only logged, and decoding continues with the file-based path
                // below.
                exception1.printStackTrace();
            } finally {
                AppUtils.closeSilently(cursor);
            }

            Bitmap retVal = null;
            // Example: an 80x60 target has a larger side of 80, below 96, so it gets MICRO_KIND;
            // 96x50 gets MINI_KIND.
            if (videoId != null) {
                // Small targets get the micro thumbnail, others the mini one
                int kind = Math.max(outWidth, outHeight) < 96
                        ? MediaStore.Video.Thumbnails.MICRO_KIND : MediaStore.Video.Thumbnails.MINI_KIND;
                try {
                    retVal = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(), videoId, kind,
                            new BitmapFactory.Options());
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
            // A recycled or zero-sized bitmap counts as a failure, not a result.
            if (retVal != null && !retVal.isRecycled() && retVal.getWidth() != 0 && retVal.getHeight() != 0) {
                // System thumbnail generator is successfull
                return retVal;
            }
            // else chain continuation for the default file thumbnail generator
            Exception ex = null;
            try {
                // The exception is held back so that a bitmap, if any, still wins over the error.
                retVal = super.decode(resource, pool, outWidth, outHeight, decodeFormat);
            } catch (Exception e) {
                ex = e;
            }

            // An error surfaces only when no bitmap came back; IOException is rethrown as is,
            // anything else wrapped. A null result without an error falls to the bundled default
            // image, which needs MainViewController.context set.
            if (retVal == null && ex != null) {
                if (ex instanceof IOException)
                    throw (IOException) ex;
                else
                    throw new IOException(ex);
            } else if (retVal == null || retVal.isRecycled()) {
                // No usable thumbnail. Use default thumbnail
                retVal = BitmapFactory.decodeResource(MainViewController.context
                        .getResources(), R.mipmap.video_default_thumb);
            }

            return retVal;
        }
    }
}
