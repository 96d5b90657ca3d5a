/*
 * Layout that fills itself with the remove-ad layout only when premium is enabled remotely and
 * billing is available. Otherwise it stays an empty RelativeLayout.
 */
package com.bridania.widgit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.ui.FormatUtils;
import app.ui.RemoteConfig2;

import downloader.videodownloader.privatebrowser.R;

public class CommonRemoveAdView extends RelativeLayout {
    public CommonRemoveAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A null attrs, as when created in code with no attribute set, also leaves it empty.
        if (getContext() != null && attrs != null) {
            if (RemoteConfig2.isPremiumEnabled(getContext()) && FormatUtils.isBillingAvailable(getContext())) {
                inflate(getContext(), R.layout.common_remove_ad, this);
            }
        }
    }
}
