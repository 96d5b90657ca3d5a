// Stand-in for Play Billing's BillingClient (the billing library is not served here). It answers unpaid: it connects,
// finds no purchase, the item is not owned, and a purchase flow ends USER_CANCELED. Only a test's own call to
// addTestPurchase(..) can put a purchase in the store; by default there is none.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This stub never binds a Play service. startConnection succeeds at once unless endConnection came
 * first, and onBillingServiceDisconnected is never called, unlike Play Billing, which calls it
 * when the connection to Play drops.
 */
public class BillingClient {
    private static final String TAG = "BillingClient";

    /** Purchases a test has put in the store. Empty unless a test calls addTestPurchase. */
    private static final List<Purchase> testPurchases = Collections.synchronizedList(new ArrayList<Purchase>());

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTED = 2;
    private static final int CLOSED = 3;

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int state = DISCONNECTED;

    /**
     * The context is ignored in this stub, unlike Play Billing, which uses it to bind the billing
     * service.
     */
    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test hook: puts a purchase in the stand-in store. Only tests call this. */
    public static void addTestPurchase(Purchase purchase) {
        testPurchases.add(purchase);
    }

    /** Test hook: empties the stand-in store again. */
    public static void clearTestPurchases() {
        testPurchases.clear();
    }

    private boolean isReady() {
        return state == CONNECTED;
    }

    public void startConnection(final BillingClientStateListener listener) {
        final BillingResult result;
        if (state == CLOSED) {
            result = result(BillingResponseCode.DEVELOPER_ERROR, "Client was already closed and can't be reused.");
        } else {
            state = CONNECTED;
            result = result(BillingResponseCode.OK, "");
        }
        Log.d(TAG, "startConnection: " + result.getResponseCode());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingSetupFinished(result);
            }
        });
    }

    public void endConnection() {
        state = CLOSED;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!isReady()) {
            final BillingResult disconnected = result(BillingResponseCode.SERVICE_DISCONNECTED, "");
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(disconnected, null);
                }
            });
            return;
        }
        // The store lists each asked-for item; it has no price to give for it.
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            try {
                details.add(new SkuDetails(new JSONObject().put("productId", sku).put("type", params.getSkuType()).toString()));
            } catch (JSONException e) {
                Log.w(TAG, e);
            }
        }
        final BillingResult ok = result(BillingResponseCode.OK, "");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(ok, details);
            }
        });
    }

    /** Opens no store screen: the flow ends USER_CANCELED unless a test has put a purchase of this item in the store. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "");
        }
        final String sku = params.getSkuDetails().getSku();
        final List<Purchase> bought = new ArrayList<>();
        for (Purchase purchase : snapshot()) {
            if (sku.equals(purchase.getSku())) {
                bought.add(purchase);
            }
        }
        final BillingResult flowResult = bought.isEmpty()
                ? result(BillingResponseCode.USER_CANCELED, "")
                : result(BillingResponseCode.OK, "");
        Log.d(TAG, "launchBillingFlow " + sku + ": " + flowResult.getResponseCode());
        post(new Runnable() {
            @Override
            public void run() {
                if (purchasesUpdatedListener != null) {
                    purchasesUpdatedListener.onPurchasesUpdated(flowResult, bought.isEmpty() ? null : bought);
                }
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /**
     * In this stub, acknowledging only checks that the token is in the test store and changes
     * nothing, so isAcknowledged keeps reading the purchase's JSON; Play Billing records the
     * acknowledgement with Play.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result = !isReady()
                ? result(BillingResponseCode.SERVICE_DISCONNECTED, "")
                : result(findByToken(params.getPurchaseToken()) != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, "");
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAcknowledgePurchaseResponse(result);
            }
        });
    }

    /**
     * Consuming here only removes the purchase from the static test store, which every client
     * shares.
     */
    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult result;
        if (!isReady()) {
            result = result(BillingResponseCode.SERVICE_DISCONNECTED, "");
        } else {
            Purchase purchase = findByToken(params.getPurchaseToken());
            if (purchase != null) {
                testPurchases.remove(purchase);
            }
            result = result(purchase != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED, "");
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(result, params.getPurchaseToken());
            }
        });
    }

    /**
     * skuType is ignored in this stub and every test purchase is returned, while Play Billing
     * returns only purchases of the requested type.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!isReady()) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.SERVICE_DISCONNECTED, ""), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), snapshot());
    }

    private static List<Purchase> snapshot() {
        synchronized (testPurchases) {
            return new ArrayList<>(testPurchases);
        }
    }

    private static Purchase findByToken(String token) {
        for (Purchase purchase : snapshot()) {
            if (token != null && token.equals(purchase.getPurchaseToken())) {
                return purchase;
            }
        }
        return null;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            this.pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(context, listener);
        }
    }
}
