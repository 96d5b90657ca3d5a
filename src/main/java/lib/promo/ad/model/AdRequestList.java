package lib.promo.ad.model;

import java.util.ArrayList;

import ads.AdLifecycleListener;
import mediation.AdSource;

/** The ad sources to try, in order, and the listener told how the load went. */
public class AdRequestList extends ArrayList<AdSource> {
    public final AdLifecycleListener listener;

    public AdRequestList(AdLifecycleListener listener) {
        this.listener = listener;
    }
}
