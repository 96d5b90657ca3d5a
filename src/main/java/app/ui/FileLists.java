package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide static lists of recent, favorite and starred files, each with a getter that hands
 * out a snapshot.
 */
public class FileLists {
    public static List<FileItem> recentFiles = new ArrayList<>();
    public static List<FileItem> favoriteFiles = new ArrayList<>();
    public static List<FileItem> starredFiles = new ArrayList<>();

    /**
     * Returns null, not an empty list, when the list is null or empty, so callers must null-check;
     * otherwise it returns a new ArrayList, so callers can change the result without changing the
     * shared list, although the FileItem objects are shared.
     */
    public static List<FileItem> getFavoriteFiles() {
        if (favoriteFiles == null || favoriteFiles.isEmpty()) {
            return null;
        }
        List<FileItem> list = new ArrayList<>();
        list.addAll(favoriteFiles);
        return list;
    }

    public static List<FileItem> getStarredFiles() {
        if (starredFiles == null || starredFiles.isEmpty()) {
            return null;
        }
        List<FileItem> list = new ArrayList<>();
        list.addAll(starredFiles);
        return list;
    }

    public static List<FileItem> getRecentFiles() {
        if (recentFiles == null || recentFiles.isEmpty()) {
            return null;
        }
        List<FileItem> list = new ArrayList<>();
        list.addAll(recentFiles);
        return list;
    }
}
