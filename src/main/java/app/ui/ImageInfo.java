/*
 * Holds a named image bitmap, its thumbnail bitmap and a selection flag, storing the references
 * the constructor receives.
 */
package app.ui;

import android.graphics.Bitmap;

public class ImageInfo {
    public String name;
    public Bitmap image;
    public Bitmap thumbnail;
    public boolean selected;

    public ImageInfo(String name, Bitmap image, Bitmap thumbnail, boolean selected) {
        this.name = name;
        this.image = image;
        this.thumbnail = thumbnail;
        this.selected = selected;
    }
}
