/*
 * Holds the relative folder path where status media is looked for and a filter that accepts files
 * by name suffix. A file counts as media if its lowercased name ends in one of the listed image
 * extensions or, failing that, one of the video extensions. The file's contents and type are never
 * checked.
 */
package app.statussaver;

import java.io.File;
import java.io.FileFilter;

public class StatusFiles {
    /**
     * The path is relative, with no leading separator, and ends in a separator. A caller must put
     * a storage root in front of it and can add a file name straight after it.
     */
    public static String statusDirectory;

    static {
        String appFolder = "WhatsApp";
        statusDirectory = appFolder + File.separator + "Media" + File.separator + ".Statuses" + File.separator;
    }

    public static class MediaFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {

            // The name is lowercased first, so "PHOTO.JPG" matches ".jpg". Only the suffix is
            // tested, so a directory whose name ends this way is also accepted.
            boolean imageFormat = file.getName().toLowerCase().endsWith(".jpg")
                    || file.getName().toLowerCase().endsWith(".webp")
                    || file.getName().toLowerCase().endsWith(".jpeg")
                    || file.getName().toLowerCase().endsWith(".gif")
                    || file.getName().toLowerCase().endsWith(".png");

            // The video suffixes are checked only when no image suffix matched. A name such as
            // "clip.mp4" therefore passes here.
            if (!imageFormat) {
                imageFormat = file.getName().toLowerCase().endsWith(".avi")
                        || file.getName().toLowerCase().endsWith(".asf")
                        || file.getName().toLowerCase().endsWith(".divx")
                        || file.getName().toLowerCase().endsWith(".dvr-ms")
                        || file.getName().toLowerCase().endsWith(".f4v")
                        || file.getName().toLowerCase().endsWith(".flv")
                        || file.getName().toLowerCase().endsWith(".m3u8")
                        || file.getName().toLowerCase().endsWith(".m4v")
                        || file.getName().toLowerCase().endsWith(".mkv")
                        || file.getName().toLowerCase().endsWith(".mp4")
                        || file.getName().toLowerCase().endsWith(".mpeg")
                        || file.getName().toLowerCase().endsWith(".mpg")
                        || file.getName().toLowerCase().endsWith(".mov")
                        || file.getName().toLowerCase().endsWith(".mts")
                        || file.getName().toLowerCase().endsWith(".ogm")
                        || file.getName().toLowerCase().endsWith(".rm")
                        || file.getName().toLowerCase().endsWith(".rmvb")
                        || file.getName().toLowerCase().endsWith(".ts")
                        || file.getName().toLowerCase().endsWith(".vdat")
                        || file.getName().toLowerCase().endsWith(".vob")
                        || file.getName().toLowerCase().endsWith(".VOB")
                        || file.getName().toLowerCase().endsWith(".webm")
                        || file.getName().toLowerCase().endsWith(".wmv")
                        || file.getName().toLowerCase().endsWith(".wtv")
                        || file.getName().toLowerCase().endsWith(".vid")
                        || file.getName().toLowerCase().endsWith(".3gp");
            }

            // True when the name matched either group of suffixes.
            return imageFormat;
        }
    }
}
