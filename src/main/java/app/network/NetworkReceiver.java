package app.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;

import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import app.media.extract.TabManager;
import browser.home.BrowserTab;

public abstract class NetworkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isAvailable = false;
        // With no ConnectivityManager or no connected active network, every tab is told the
        // network is unavailable.
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                isAvailable = true;
            }
        }

        // Tell every open tab's WebView whether the network is reachable
        TabManager tabManager = ((PrivateMainActivity.NetworkStateReceiver) this).activity.tabManager;
        // Only works when this is a PrivateMainActivity.NetworkStateReceiver, otherwise the cast
        // throws. Holding tabManager's monitor keeps tabList steady only if writers lock the same
        // object.
        synchronized (tabManager) {
            for (BrowserTab tab : tabManager.tabs.tabList) {
                WebView webView = tab.getWebView();
                if (webView != null) {
                    webView.setNetworkAvailable(isAvailable);
                }
            }
        }
    }
}
