/*
 * Orders list items oldest first by the last-modified time of the file at each item's path. Null
 * items sort first, then items with a null path, then everything else.
 */
package app.ui;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;

public class ModifiedTimeComparator implements Comparator<ListItem> {

    @Override
    public int compare(ListItem a, ListItem b) {
        if (a == null && b == null) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a == b || a.path() == null && b.path() == null) {
            return 0;
        }
        if (a.path() == null) {
            return -1;
        }
        if (b.path() == null) {
            return 1;
        }
        if (a.path() == b.path()) {
            return 0;
        }

        File file = new File(a.path());
        File file1 = new File(b.path());
        if (file == file1) {
            return 0;
        }

        // A missing file reports 0, so it sorts as the oldest.
        if (file.lastModified() < file1.lastModified()) {
            return -1;
        }
        if (file.lastModified() > file1.lastModified()) {
            return 1;
        }
        return 0;
    }

    /**
     * Wraps this comparator with Collections.reverseOrder, giving newest first.
     */
    @Override
    public Comparator<ListItem> reversed() {
        return Collections.reverseOrder(this);
    }
}
