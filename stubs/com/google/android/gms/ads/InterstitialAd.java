// Stand-in for the Google Mobile Ads SDK's InterstitialAd (the SDK is not served here): it never holds a loaded ad.
package com.google.android.gms.ads;

public final class InterstitialAd {
    public boolean isLoaded() {
        return false;
    }
}
