package app.video.core.ads;

import ads.ContentLoader;

/** An interstitial ad kept for a screen, with the loading cover shown while it opens. */
public class InterstitialHolder {
    public ContentLoader interstitial;
    public AdLoadingHelper loadingHelper;

    /** True when the kept interstitial has an ad to show. */
    public boolean isReady() {
        return interstitial != null && interstitial.isLoaded();
    }
}
