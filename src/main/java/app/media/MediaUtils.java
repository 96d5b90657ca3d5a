/*
 * Holds shared sets of lower-case file extensions for video, audio and image files, filled once in
 * the static initializer, plus static helpers for ordering and grouping media lists. The loaders
 * in this package call sortMedia or sortMediaAscending on their scan results before delivering
 * them, using code 1 for modified time and 2 for name. groupByFolder turns a flat file list into
 * one PathItem per parent directory.
 */
package app.media;

import app.ui.FileItem;
import app.ui.ListItem;
import app.ui.ModifiedTimeComparator;
import app.ui.NameComparator;
import app.ui.PathItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MediaUtils {

    /**
     * Entries are lower-case with no leading dot, so "MP4" or ".mp4" would not match without
     * conversion.
     */
    public static final Set<String> imageExtensions = new HashSet<String>();
    public static final Set<String> videoExtensions = new HashSet<>();
    public static final Set<String> audioExtensions = new HashSet<>();

    static {
        videoExtensions.add("mp4");
        videoExtensions.add("3gp");
        videoExtensions.add("flv");
        videoExtensions.add("rmvb");
        videoExtensions.add("mkv");
        videoExtensions.add("mov");
        videoExtensions.add("ts");
        videoExtensions.add("3gpp");
        videoExtensions.add("avi");
        videoExtensions.add("wmv");
        videoExtensions.add("rm");
        videoExtensions.add("webm");
        videoExtensions.add("asf");
        videoExtensions.add("mpg");
        videoExtensions.add("dat");
        videoExtensions.add("m4v");

        audioExtensions.add("ogg");
        audioExtensions.add("mp3");
        audioExtensions.add("flac");
        audioExtensions.add("aac");
        audioExtensions.add("ape");
        audioExtensions.add("mid");
        audioExtensions.add("wav");
        audioExtensions.add("m4a");
        audioExtensions.add("amr");
        audioExtensions.add("mp2");
        audioExtensions.add("wma");

        imageExtensions.add("png");
        imageExtensions.add("jpg");
        imageExtensions.add("jpeg");
        imageExtensions.add("bmp");
        imageExtensions.add("gif");
    }


    public MediaUtils() {
    }


    /**
     * Sorts by modified time (1) or by name (2), descending if desc is set.
     */
    public static void sortMedia(int sort, List<? extends ListItem> list, boolean desc) {
        // A raw Comparator lets one variable hold either comparator for any ListItem subtype.
        Comparator comparator = null;
        if (sort == 1) {
            // modified
            comparator = desc ? Collections.reverseOrder(new ModifiedTimeComparator()) : new ModifiedTimeComparator();
        } else if (sort == 2) {
            // name
            if (desc) {
                try {
                    comparator = Collections.reverseOrder(new NameComparator());
                } catch (Exception ignore){
                    ignore.printStackTrace();
                    return;
                }
            } else {
                comparator = new NameComparator();
            }
        }

        // Any sort code other than 1 or 2 leaves the comparator null, so the list is returned
        // unchanged.
        if (comparator == null) {
            return ;
        }

        // Collections.sort is stable, so items that compare equal keep their incoming order.
        Collections.sort(list, comparator);
    }


    /**
     * Groups files by their parent folder.
     */
    public static List<PathItem> groupByFolder(List<FileItem> files) {
        // A null input gives null rather than an empty list, while an empty input gives an empty
        // list.
        if (files == null) return null;
        ArrayList<PathItem> items = new ArrayList<>();
        Iterator<FileItem> iterator = files.iterator();
        while (iterator.hasNext()) {
            FileItem item = iterator.next();
            boolean find = false;
            Iterator<PathItem> it = items.iterator();
            while (it.hasNext()) {
                PathItem p0 = it.next();
                // Groups are matched by exact parent path string, and each file is checked against
                // every group found so far. Example: /a/x.mp3, /b/y.mp3 and /a/z.mp3 give two
                // groups in first-seen order. These are "/a" with x and z, and "/b" with y, and
                // each group's names hold the children's path() values in the same order.
                if (item.file.getParent().equals(p0.path)) {
                    p0.children.add(item);
                    p0.names.add(item.path());
                    find = true;
                }
            }
            if (!find) {
                ArrayList<FileItem> list = new ArrayList<>();
                list.add(item);
                ArrayList<String> names = new ArrayList<>();
                names.add(item.path());
                PathItem p1 = new PathItem();
                p1.children = list;
                p1.path = item.file.getParent();
                p1.names = names;
                items.add(p1);
            }
        }

        return items;
    }


    /**
     * Sorts ascending by modified time (1) or by name (2).
     */
    public static void sortMediaAscending(int sort, List<? extends ListItem> list) {
        // Unlike sortMedia, a failure while sorting by name is logged instead of thrown, so
        // callers such as the audio scan carry on. An unknown code is ignored.
        if (sort == 1) {
            Collections.sort(list, new ModifiedTimeComparator());
        } else if (sort == 2) {
            try {
                Collections.sort(list, new NameComparator());
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }
}
