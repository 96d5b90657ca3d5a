/*
 * Wraps the Play Billing client for one in-app product identified by sku, and reports progress and
 * results to a BillingCallback. Every public action goes through executeWhenConnected, which
 * builds the client from the activity on first use, connects, and runs a Runnable task once
 * SetupListener sees a successful setup. queryPurchases checks cached purchases for the sku and,
 * if it is not owned, loads its SkuDetails and price. launchPurchase also loads the details first
 * when they are missing, and only a later call opens the purchase screen. New purchases arrive in
 * onPurchasesUpdated and are acknowledged, and the acknowledgement listener then reports
 * onPurchased and onFinished.
 */
package app.billing.flow;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import com.android.billingclient.api.ProxyBillingActivity;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import downloader.videodownloader.privatebrowser.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Registered as the purchases listener of the client it builds, so results of launchBillingFlow
 * come back to onPurchasesUpdated.
 */
public class BillingHelper implements PurchasesUpdatedListener {

    public Activity activity;
    public BillingClient billingClient;
    /**
     * Set true by SetupListener after a successful setup and false when the service disconnects;
     * while it is true, executeWhenConnected runs tasks at once without reconnecting.
     */
    public boolean connected;
    public BillingCallback callback;
    public String sku = "";
    /**
     * Filled by SkuDetailsListener when the query returns a matching entry; LaunchPurchaseTask
     * needs it non-null before it can build the flow parameters.
     */
    public SkuDetails skuDetails = null;
    /**
     * One listener instance is shared by every acknowledge call made from onPurchasesUpdated.
     */
    public AcknowledgePurchaseResponseListener purchaseListener = new PurchaseUpdateListener();

    public BillingHelper(Activity activity, String sku, BillingCallback callback) {
        this.activity = activity;
        this.sku = sku;
        this.callback = callback;
    }

    /**
     * Ends the service connection and drops the activity and callback, so callbacks from async
     * work that finishes later send no events.
     */
    public void endConnection() {
        BillingClient billingClient = this.billingClient;
        if (billingClient != null) {
            billingClient.endConnection();
            this.billingClient = null;
        }

        activity = null;
        callback = null;
    }

    /**
     * Runs r immediately when connected. Otherwise it creates the client if needed and starts a
     * connection whose SetupListener runs r only if setup returns response code 0. On a failed
     * setup the task is dropped, and only an "IAB setup" event reports it.
     */
    public final void executeWhenConnected(Runnable r) {

        Log.e("pandeypurchase3","__d");
        if (connected) {
            r.run();
            return;
        }

        if (billingClient == null) {
            Log.e("pandeypurchase3","__e");
            if (activity == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            } else {
                // Pending purchases are enabled, so they reach onPurchasesUpdated with a pending
                // state and are not acknowledged there.
                billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
            }
        }

        Log.e("pandeypurchase3","__f");

        // Connect to the Play billing service, or report the state of an existing connection
        SetupListener setupListener = new SetupListener(r);
        billingClient.startConnection(setupListener);
    }

    public void notifyDone() {
        if (callback != null) {
            callback.onFinished();
        }
    }

    /**
     * Connects if needed, then either opens the purchase screen or, when skuDetails is not loaded
     * yet, only loads them; a second call after onPriceLoaded opens the purchase.
     */
    public void launchPurchase() {
        executeWhenConnected(new LaunchPurchaseTask());
    }

    public void queryPurchases() {
        // ConnectThenQueryTask makes a second executeWhenConnected call after the connection is
        // up, when connected is true, so QueryPurchasesTask starts at once.
        executeWhenConnected(new ConnectThenQueryTask());
    }

    /**
     * Response code 0 is OK; any other code, or OK with a null list, reports "failed". For a list
     * of two purchases the "success" event fires twice, once per purchase.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (callback != null) {
                    callback.onEvent("IAB startPurchase", "success");
                }

                // A raw purchaseState of 4 maps to state 2, anything else to state 1
                int purchaseState = purchase.getPurchaseState();

                // Only purchased (state 1) items that are not yet acknowledged are acknowledged;
                // pending (state 2) and already acknowledged items are skipped, so the callback
                // hears nothing more about them here.
                if (purchaseState == 1 &&
                        !purchase.isAcknowledged()) {

                        String token = purchase.getPurchaseToken();
                        BillingClient billingClient = this.billingClient;
                        if (token == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();

                        AcknowledgePurchaseResponseListener listener = purchaseListener;
                        // Acknowledgement is asynchronous; onPurchased and onFinished come later
                        // from PurchaseUpdateListener, and only if it succeeds.
                        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
                }
            }
        } else {
            if (callback != null) {
                callback.onEvent("IAB startPurchase", "failed");
            }
        }
    }

    /**
     * Hands the async connection result to the task that was waiting for it; each
     * executeWhenConnected call made while disconnected creates its own instance.
     */
    public class SetupListener implements BillingClientStateListener {

        public final Runnable onConnected;

        public SetupListener(Runnable onConnected) {
            this.onConnected = onConnected;
        }

        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() == 0) {
                if (callback != null) {
                    callback.onEvent("IAB setup", "success");
                }

                connected = true;
                onConnected.run();
            } else {
                // The setup event carries the client's debug message after "failed message = ", so
                // the callback can see why the connection failed.
                String err = "failed" +
                        " message = " + billingResult.getDebugMessage();

                if (callback != null) {
                    callback.onEvent("IAB setup", err);
                }
            }
        }

        /**
         * Only clears the flag; the next executeWhenConnected call reuses the existing client and
         * calls startConnection on it again.
         */
        public void onBillingServiceDisconnected() {
            connected = false;
        }
    }

    public class LaunchPurchaseTask implements Runnable {
        @Override
        public void run() {
            // Without cached details the task loads them instead and returns, so this run does not
            // open the purchase screen.
            if (skuDetails == null) {
                Log.e("pandeypurchase3","__b");
                executeWhenConnected(new QuerySkuDetailsTask());
                return;
            }
            Log.e("pandeypurchase3_","__a"+skuDetails);
            Log.e("pandeypurchase3_","__a"+(billingClient!=null));
            Log.e("pandeypurchase3_","__a"+(activity!=null));

            if (callback != null) {
                callback.onEvent("IAB startPurchase", "start");
            }

            // The flow is built from the cached details of the single configured sku.
            SkuDetails selectedDetails = skuDetails;
            ArrayList<SkuDetails> detailsList = new ArrayList<>();
            detailsList.add(selectedDetails);
            BillingClient billingClient = BillingHelper.this.billingClient;
            Activity activity = BillingHelper.this.activity;

            // Validate the flow parameters
            if (detailsList.isEmpty()) {
                throw new IllegalArgumentException("SkuDetails must be provided.");
            }
            for (int i = 0; i < detailsList.size(); i++) {
                if (detailsList.get(i) == null) {
                    throw new IllegalArgumentException("SKU cannot be null.");
                }
            }
            BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(selectedDetails).build();

            // The outcome is not returned here; the library delivers it to onPurchasesUpdated.
            billingClient.launchBillingFlow(activity, params);
        }
    }

    public class QuerySkuDetailsTask implements Runnable {
        @Override
        public void run() {
            try {
                if (billingClient == null && connected) {
                    queryPurchases();
                }

                if (callback != null) {
                    callback.onEvent("IAB querySkuDetails", "start");
                }

                // The query asks for exactly one product id, the configured sku, as an in-app
                // ("inapp") product.
                ArrayList<String> skusList = new ArrayList<>();
                skusList.add(sku);
                ArrayList<String> skusCopy = new ArrayList<>(skusList);

                BillingClient billingClient = BillingHelper.this.billingClient;
                SkuDetailsListener listener = new SkuDetailsListener();
                billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skusCopy).setType("inapp").build(), listener);
            } catch (Exception e) {
                // Any exception from building or sending the query, including a null client, is
                // printed and swallowed, so the callback receives no further event.
                e.printStackTrace();
            }
        }

        public class SkuDetailsListener implements SkuDetailsResponseListener {
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // On a non-OK code nothing is reported after the "start" event. Only the first
                // entry whose id equals sku is cached; if none matches, skuDetails stays null and
                // neither onPriceLoaded nor onFinished fires.
                if (billingResult.getResponseCode() == 0) {

                    if (callback != null) {
                        callback.onEvent("IAB querySkuDetails", "success");
                    }

                    Iterator<SkuDetails> it = list.iterator();

                    while (it.hasNext()) {
                        SkuDetails temp = it.next();
                        if (sku.equals(temp.getSku())) {
                            // With this cached, the next LaunchPurchaseTask run skips the query
                            // and opens the purchase screen.
                            skuDetails = temp;
                            String price = temp.getPrice();
                            Log.e("pandeypurchase3","__c"+String.valueOf(price));
                            if (callback != null) {
                                callback.onPriceLoaded(price);
                            }
                            notifyDone();
                            return;
                        }
                    }

                }
            }
        }
    }

    /**
     * Finds the cached in-app purchase for sku and consumes it, so the product can be bought
     * again.
     */
    public class ConsumePurchaseTask implements Runnable {
        @Override
        public void run() {
            BillingClient billingClient = BillingHelper.this.billingClient;
            if (billingClient != null) {
                // This synchronous queryPurchases call reads the purchases cached by the Play
                // Store app and runs on the calling thread.
                Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");
                if (result.getResponseCode() == 0) {
                    for (Purchase temp : result.getPurchasesList()) {
                        if (sku.equals(temp.getSku())) {
                            String token = temp.getPurchaseToken();
                            BillingClient billingClient2 = BillingHelper.this.billingClient;
                            if (token == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(token).build();

                            ConsumeListener listener = new ConsumeListener();
                            billingClient2.consumeAsync(consumeParams, listener);
                            // Only the first matching purchase is consumed.
                            return;
                        }
                    }
                }
            }
        }

        public class ConsumeListener implements ConsumeResponseListener {
            /**
             * The consume result is ignored, so no callback learns whether the consume succeeded
             * or failed.
             */
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
            }
        }
    }

    public class ConnectThenQueryTask implements Runnable {
        @Override
        public void run() {
            executeWhenConnected(new QueryPurchasesTask());
        }
    }

    /**
     * Chooses between the owned path and the not-owned path for sku, based on the cached purchase
     * list.
     */
    public class QueryPurchasesTask implements Runnable {
        @Override
        public void run() {
            try {
                BillingClient billingClient = BillingHelper.this.billingClient;
                if (billingClient != null) {

                    Purchase.PurchasesResult result = billingClient.queryPurchases("inapp");

                    if (result.getResponseCode() == 0) {
                        boolean hasProduct = false;
                        Iterator<Purchase> it = result.getPurchasesList().iterator();
                        while (it.hasNext()) {
                            if (sku.equals(it.next().getSku())) {
                                hasProduct = true;
                                break;
                            }
                        }

                        // When sku is not owned, the task goes on to load its details and price,
                        // so a purchase can be offered.
                        if (!hasProduct) {

                            if (callback != null) {
                                callback.onEvent("IAB queryPurchases", "no purchase");
                            }

                            // connected is true here, so the details query starts at once on this
                            // thread.
                            executeWhenConnected(new QuerySkuDetailsTask());

                        } else {

                            if (callback != null) {
                                callback.onEvent("IAB queryPurchases", "haved purchase");
                            }

                            if (callback != null) {
                                callback.onPurchased();
                            }

                            // Owned product: onPurchased, then onFinished, and no SkuDetails query
                            // is made.
                            notifyDone();

                        }
                    } else {

                        if (callback != null) {
                            callback.onEvent("IAB queryPurchases", "failed");
                        }
                    }

                }
            } catch (Exception e) {
                // Exceptions are printed and swallowed, so the callback then gets no final event.
                e.printStackTrace();
            }
        }
    }

    public class PurchaseUpdateListener implements AcknowledgePurchaseResponseListener {
        /**
         * A non-OK acknowledgement produces no toast and no callback event.
         */
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == 0) {
                Toast.makeText(activity, activity.getString(R.string.purchased_success),
                        Toast.LENGTH_LONG).show();
                if (callback != null) {
                    callback.onPurchased();
                }
                notifyDone();
            }
        }
    }

    /**
     * onEvent receives a stage name and a status text, and onPriceLoaded receives the formatted
     * price from SkuDetails. onPurchased fires when the product is found owned or a new purchase
     * is acknowledged. onFinished follows a loaded price or a purchase.
     */
    public interface BillingCallback {
        void onPriceLoaded(String price);
        void onEvent(String type, String msg);
        void onFinished();
        void onPurchased();
    }
}
