/*
 * A ListItem backed by a java.io.File: the label is the file's name and the path is its absolute
 * path, or null when no file is set.
 */
package app.ui;

import java.io.File;

/**
 * 文件项
 */
public class FileItem implements ListItem {
    public FileMetadata metadata;
    public File file;
    public int size;

    @Override
    public CharSequence label() {
        return this.file.getName();
    }

    @Override
    public String path() {
        File file = this.file;
        if (file == null) {
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * These attributes are optional; label() and path() never read them, and metadata may stay
     * null.
     */
    public static class FileMetadata {
        public long length;
        public long lastModified;
        public int type;
        public int flags;
        public String title;
        public long duration;
        public long dateAdded;
        public int width;
        public int height;
        public String artist;
    }
}
