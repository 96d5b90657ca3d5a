// Stand-in for the mediation library's adapter base (com.mediation, not served here): an ad network adapter that loads
// an ad for a request and reports through the app's ad event listener (ads.BaseAdWrapper.AdEventListener).
package com.mediation.adapter;

import android.app.Activity;
import android.text.TextUtils;

import com.mediation.api.model.MediationRequest;

import ads.BaseAdWrapper;

public abstract class MediationAdapter {
    public abstract void load(Activity activity, MediationRequest request, BaseAdWrapper.AdEventListener listener);

    public abstract void destroy(Activity activity);

    public abstract String getName();

    /** The last five characters of an id, for short log names. */
    public String lastFiveChars(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return id.length() < 5 ? id : id.substring(id.length() - 5);
    }
}
