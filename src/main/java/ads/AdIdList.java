package ads;

/** The three ad-unit ids of one ad slot. */
public class AdIdList {
    public final String placementId;
    public final String adhId;
    public final String adsId;

    public AdIdList(String placementId, String adhId, String adsId) {
        this.placementId = placementId;
        this.adhId = adhId;
        this.adsId = adsId;
    }
}
