package app.ui;

public class ConfigEntry {
    public int id;
    public String title;
    public String subtitle;
    public String color = "#FFFFFF";
    public String icon;
    public boolean enabled;
    public String link;
}
