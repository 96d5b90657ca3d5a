/*
 * A ListItem for a path string: the label is the last segment from File.getName, e.g. "/a/b/c.txt"
 * gives "c.txt", and path returns the string unchanged.
 */
package app.ui;

import java.io.File;
import java.util.List;

/**
 * 路径项
 */
public class PathItem implements ListItem {
    public boolean isDirectory;
    public String path;
    public List<FileItem> children;
    public List<String> names;

    @Override
    public CharSequence label() {
        return new File(this.path).getName();
    }

    @Override
    public String path() {
        return this.path;
    }
}
