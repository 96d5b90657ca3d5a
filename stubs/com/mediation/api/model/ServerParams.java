// Stand-in for the mediation library's server parameters (com.mediation, not served here): a placement id and extras.
package com.mediation.api.model;

import android.os.Bundle;

public class ServerParams {
    public String placementId;
    public Bundle extras;

    public ServerParams(String placementId, Bundle extras) {
        this.placementId = placementId;
        this.extras = extras;
    }
}
