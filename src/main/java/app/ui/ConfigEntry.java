/*
 * Plain data holder for one configurable entry; color is "#FFFFFF" unless something sets it.
 */
package app.ui;

public class ConfigEntry {
    public int iconRes;
    public String title;
    public String iconUrl;
    public String color = "#FFFFFF";
    public String rotatingText;
    public boolean isRemote;
    public String url;
}
