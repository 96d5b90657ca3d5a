/*
 * Contract for list rows: a display label plus a path string, which NameComparator sorts on.
 */
package app.ui;

/**
 * 列表项接口
 */
public interface ListItem {
    CharSequence label();

    String path();
}
