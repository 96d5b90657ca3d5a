package app.rate.dialog;

/** What the rate dialog shows and where five stars lead (filled by RatingHelper). */
public class RatingConfig {
    /** The store page of the app, and the store app that opens it. */
    public String marketUrl;
    public String marketPackage;
    public boolean autoOpenMarket;
    public boolean darkTheme;
    /** The language is right-to-left / the app declares RTL support (the system mirrors it). */
    public boolean rtl;
    public boolean supportsRtl;
    public String title;
    public String tip;
}
