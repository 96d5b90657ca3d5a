/*
 * Shows one DownloadTask as a list row, and lets the user rename it. bindItem fills in the name,
 * the size or date, the thumbnail and the unseen badge, and splits the file name into baseName and
 * extension. renameFile later reuses that extension, the item list and the bound item, so it needs
 * an earlier bindItem. Subclasses supply the layout-specific parts. initAttributes runs inside the
 * constructor before thumbCorner and context are assigned, and before any subclass field
 * initializers, so it must not rely on them.
 */
package app.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.DownloadFileUtils;
import app.ui.FileStorage;
import app.ui.FormatUtils;
import app.ui.ImageLoader;
import analytics.DownloadManager;
import analytics.DownloadTask;

import com.liulishuo.filedownloader.util.FileDownloadUtils;

import downloader.videodownloader.privatebrowser.R;

import java.io.File;
import java.util.ArrayList;

public abstract class FileRowView extends LinearLayout {

    // views can be null if they don't exist in subclass layout
    public TextView nameView;
    public TextView sizeView;
    public TextView dateView;
    public ImageView thumbView;
    public ImageView thumbnail;
    public View badgeView;
    /**
     * The task from the last bindItem call; renameFile writes the new file name back into it.
     */
    public DownloadTask item;
    /**
     * Sibling tasks whose file names renameFile checks to reject duplicates.
     */
    public ArrayList<DownloadTask> items;

    /**
     * Holds the leading dot, such as ".mp4", or is empty when bindItem found no usable dot.
     */
    public String extension;
    public String baseName;

    /**
     * Read from the styled attribute, default false, and passed to every ImageLoader.load call.
     */
    public boolean thumbCorner;
    public Context context;

    public FileRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);

        // The attribute array has one entry, so index 0 below is thumbCorner; recycling returns
        // the TypedArray to the framework.
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, new int[]{R.attr.thumbCorner});
        if (a != null) {
            thumbCorner = a.getBoolean(0, false);
            a.recycle();
        }
        this.context = context;
    }

    public abstract void initAttributes(AttributeSet attrs);

    public void bindItem(DownloadTask item, ArrayList<DownloadTask> items, boolean isSearchView) {
        this.items = items;
        this.item = item;
        // Runs first, so the subclass can adapt the layout to the type before the fields are
        // filled.
        setViewType(item.type);

        final String size;
        TextView hiddenView;
        // Search rows show the date and hide the size; other rows show the size and hide the date.
        // A date of zero or less hides the date as well.
        if (isSearchView) {
            final long date = item.date;
            if (date > 0) {
                dateView.setText(FormatUtils.formatDate(date));
            } else {
                dateView.setVisibility(View.GONE);
            }
            hiddenView = sizeView;
        } else {
            // A negative size means it is still unknown and shows the loading text. Zero shows
            // empty text. A positive size is formatted by the platform Formatter.
            if (item.getSize() < 0) {
                size = getLoadingStr();
            } else if (item.getSize() > 0) {
                size = Formatter.formatFileSize(context, item.getSize());
            } else {
                size = "";
            }
            sizeView.setText(size);
            sizeView.setVisibility(View.VISIBLE);
            hiddenView = dateView;
        }
        hiddenView.setVisibility(View.GONE);

        if (!isSearchView) {
            // Only types 3 and 2 load a thumbnail: from the thumbnail path and from the url. Other
            // types leave the image as it is.
            switch (item.type) {
                case 3:
                    ImageLoader.load(getContext(), thumbnail, item.getThumbnailPath(), thumbCorner);
                    break;
                case 2:
                    ImageLoader.load(getContext(), thumbnail, item.url, thumbCorner);
                    break;
                default:
                    break;
            }
        } else {
            // The search branch skips loading when there is no thumbnail view or context, or when
            // the url is empty.
            if (thumbnail != null && getContext() != null && !TextUtils.isEmpty(item.url)) {
                ImageLoader.load(getContext(), thumbnail, item.url, thumbCorner);
            }
        }
        // The badge stays visible until the task is marked seen.
        badgeView.setVisibility(item.seen ? View.GONE : View.VISIBLE);

        // The name splits at the last dot, so "clip.v1.mp4" gives "clip.v1" and ".mp4". A leading
        // dot or a trailing dot skips the split and shows the whole name with an empty extension.
        int i = item.getFileName().lastIndexOf('.');
        if (i > 0 && i + 1 < item.getFileName().length()) {
            extension = item.getFileName().substring(i);
            baseName = item.getFileName().substring(0, i);

            if (nameView != null) nameView.setText(baseName);
        } else {
            extension = "";
            baseName = item.getFileName();

            if (nameView != null) nameView.setText(baseName);
        }
    }

    /**
     * Returns false and leaves the dialog open when the name is taken. On success it updates the
     * row, the dialog and the task record, and moves no file on disk itself.
     */
    public boolean renameFile(EditText editText, Dialog dialog) {
        String newBaseName = DownloadFileUtils.sanitizeFileName(editText.getText().toString().trim());
        // Over 50 characters, only the last 25 are kept: a 60-character name keeps characters 35
        // to 59.
        if (newBaseName.length() > 50) {
            newBaseName =
                    newBaseName.substring(newBaseName.length() - 25, newBaseName.length());
        }
        File newFile = new File(FileStorage.getDownloadDir(getContext()), newBaseName + extension);
        // Both the plain path and the path returned by FileDownloadUtils.getTempPath must be free.
        File abscfile = new File(FileDownloadUtils.getTempPath(newFile.getAbsolutePath()));
        if (newFile.exists() || abscfile.exists()) {
            return false;
        }
        String name = newFile.getName();
        boolean nameExist = false;
        // Compares the full name with its extension, case-sensitively, against each bound sibling.
        if (items != null && !items.isEmpty()) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).getFileName().equals(name)) {
                    nameExist = true;
                    break;
                }
            }
        }
        // Both download managers must also not know the name, or the rename is refused.
        if (nameExist
                || DownloadManager.getInstance().containsFilename(newFile.getName())
                || app.media.DownloadManager.getInstance().containsFile(getContext(), newFile.getName())) {
            return false;
        }

        baseName = newBaseName;
        nameView.setText(newBaseName);
        dialog.dismiss();
        if (item != null) {
            item.fileName = baseName + extension;
        }
        return true;
    }

    public abstract void setViewType(int type);

    public abstract String getRenameStr();

    public abstract String getInUseStr();

    public abstract String getLoadingStr();
}
