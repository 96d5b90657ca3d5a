// Stand-in for myTarget's NativePromoBanner (the myTarget SDK is not served here): the texts of a loaded banner.
package com.my.target.nativeads.banners;

public class NativePromoBanner {
    private final String title;
    private final String description;
    private final String ctaText;

    public NativePromoBanner(String title, String description, String ctaText) {
        this.title = title;
        this.description = description;
        this.ctaText = ctaText;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCtaText() {
        return ctaText;
    }
}
