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

import c.c.a.a.a0;
import c.c.a.a.a_2;
import c.c.a.a.b_2;
import c.c.a.a.c0;
import c.c.a.a.c_2;
import c.c.a.a.d_2;
import c.c.a.a.e0;
import c.c.a.a.e_2;
import c.c.a.a.f0;
import c.c.a.a.f_2;
import c.c.a.a.g0;
import c.c.a.a.g_2;
import c.c.a.a.h_2;
import c.c.a.a.i_2;
import c.c.a.a.j_2;
import c.c.a.a.k0;
import c.c.a.a.k_2;
import c.c.a.a.m_2;
import c.c.a.a.n_2;
import c.c.a.a.p_2;
import c.c.a.a.v;
import c.c.a.a.y;
import c.c.a.a.z;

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

public class BillingHelper implements j_2 {

    public Activity activity;
    public c_2 billingClient;
    public boolean connected;
    public BillingCallback callback;
    public String sku = "";
    public SkuDetails skuDetails = null;
    public b_2 purchaseListener = new PurchaseUpdateListener();

    public BillingHelper(Activity activity, String sku, BillingCallback callback) {
        this.activity = activity;
        this.sku = sku;
        this.callback = callback;
    }

    public void endConnection() {
        c_2 billingClient = this.billingClient;
        if (billingClient != null) {
            d_2 service = (d_2) billingClient;
            try {
                service.d.a();
                d_2.a_2 connection = service.g;
                if (connection != null) {
                    synchronized (connection.a) {
                        connection.c_4 = null;
                        connection.b = true;
                    }
                }
                if (service.g != null && service.f != null) {
                    c.h.b.d.e.e.b_2.c("BillingClient", "Unbinding from service.");
                    service.e.unbindService(service.g);
                    service.g = null;
                }
                service.f = null;
                ExecutorService executor = service.o;
                if (executor != null) {
                    executor.shutdownNow();
                    service.o = null;
                }
            } catch (Exception e) {
                c.h.b.d.e.e.b_2.f("BillingClient",
                        "There was an exception while ending connection: " + String.valueOf(e));
            } finally {
                service.a = 3;
            }
            this.billingClient = null;
        }

        activity = null;
        callback = null;
    }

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
                billingClient = new d_2(true, activity, this);
            }
        }

        Log.e("pandeypurchase3","__f");

        // Connect to the Play billing service, or report the state of an existing connection
        SetupListener setupListener = new SetupListener(r);
        d_2 service = (d_2) billingClient;
        g_2 setupResult;
        if (service.b()) {
            c.h.b.d.e.e.b_2.c("BillingClient", "Service connection is valid. No need to re-initialize.");
            setupResult = v.k;
        } else {
            int state = service.a;
            if (state == 1) {
                c.h.b.d.e.e.b_2.f("BillingClient",
                        "Client is already in the process of connecting to billing service.");
                setupResult = v.d;
            } else if (state == 3) {
                c.h.b.d.e.e.b_2.f("BillingClient",
                        "Client was already closed and can't be reused. Please create another instance.");
                setupResult = v.l;
            } else {
                service.a = 1;
                y broadcastManager = service.d;
                z receiver = broadcastManager.b;
                Context context = broadcastManager.a;
                IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                if (!receiver.b) {
                    context.registerReceiver(receiver.c_4.b, filter);
                    receiver.b = true;
                }
                c.h.b.d.e.e.b_2.c("BillingClient", "Starting in-app billing setup.");
                service.g = service.new a_2(setupListener, null);
                Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                intent.setPackage("com.android.vending");
                List<ResolveInfo> services = service.e.getPackageManager().queryIntentServices(intent, 0);
                if (services != null && !services.isEmpty()) {
                    ServiceInfo serviceInfo = services.get(0).serviceInfo;
                    if (serviceInfo != null) {
                        String packageName = serviceInfo.packageName;
                        String className = serviceInfo.name;
                        String message;
                        if ("com.android.vending".equals(packageName) && className != null) {
                            ComponentName component = new ComponentName(packageName, className);
                            Intent explicitIntent = new Intent(intent);
                            explicitIntent.setComponent(component);
                            explicitIntent.putExtra("playBillingLibraryVersion", service.b);
                            if (service.e.bindService(explicitIntent, service.g, Context.BIND_AUTO_CREATE)) {
                                c.h.b.d.e.e.b_2.c("BillingClient", "Service was bonded successfully.");
                                return;
                            }
                            message = "Connection to Billing service is blocked.";
                        } else {
                            message = "The device doesn't have valid Play Store.";
                        }
                        c.h.b.d.e.e.b_2.f("BillingClient", message);
                    }
                }
                service.a = 0;
                c.h.b.d.e.e.b_2.c("BillingClient", "Billing service unavailable on device.");
                setupResult = v.c_4;
            }
        }
        setupListener.a(setupResult);
    }

    public void notifyDone() {
        if (callback != null) {
            callback.onFinished();
        }
    }

    public void launchPurchase() {
        executeWhenConnected(new LaunchPurchaseTask());
    }

    public void queryPurchases() {
        executeWhenConnected(new ConnectThenQueryTask());
    }

    public void f(g_2 billingResult, List<Purchase> purchases) {
        if (billingResult.a == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                if (callback != null) {
                    callback.onEvent("IAB startPurchase", "success");
                }

                // A raw purchaseState of 4 maps to state 2, anything else to state 1
                int purchaseState = purchase.c.optInt("purchaseState", 1) != 4 ? 1 : 2;

                if (purchaseState == 1 &&
                        !purchase.c.optBoolean("acknowledged", true)) {

                        String token = purchase.a();
                        c_2 billingClient = this.billingClient;
                        if (token == null) {
                            throw new IllegalArgumentException("Purchase token must be set");
                        }
                        a_2 acknowledgePurchaseParams = new a_2(null);
                        acknowledgePurchaseParams.a = token;

                        b_2 listener = purchaseListener;
                        d_2 service = (d_2) billingClient;
                        g_2 acknowledgeResult;

                        if (!service.b()) {
                            acknowledgeResult = v.l;
                        } else if (TextUtils.isEmpty(acknowledgePurchaseParams.a)) {
                            c.h.b.d.e.e.b_2.f("BillingClient", "Please provide a valid purchase token.");
                            acknowledgeResult = v.i;
                        } else if (!service.k) {
                            acknowledgeResult = v.b;
                        } else {
                            if (service.d(new g0(service, acknowledgePurchaseParams, listener), 30000L, new k0(listener)) != null) {
                                continue;
                            }
                            acknowledgeResult = service.f();
                        }

                        ((PurchaseUpdateListener) listener).a(acknowledgeResult);
                }
            }
        } else {
            if (callback != null) {
                callback.onEvent("IAB startPurchase", "failed");
            }
        }
    }

    public class SetupListener implements e_2 {

        public final Runnable onConnected;

        public SetupListener(Runnable onConnected) {
            this.onConnected = onConnected;
        }

        public void a(g_2 billingResult) {
            if (billingResult.a == 0) {
                if (callback != null) {
                    callback.onEvent("IAB setup", "success");
                }

                connected = true;
                onConnected.run();
            } else {
                String err = "failed" +
                        " message = " + billingResult.b;

                if (callback != null) {
                    callback.onEvent("IAB setup", err);
                }
            }
        }
    }

    public class LaunchPurchaseTask implements Runnable {
        @Override
        public void run() {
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

            SkuDetails selectedDetails = skuDetails;
            ArrayList<SkuDetails> detailsList = new ArrayList<>();
            detailsList.add(selectedDetails);
            c_2 billingClient = BillingHelper.this.billingClient;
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
            if (detailsList.size() > 1) {
                SkuDetails firstDetails = detailsList.get(0);
                String type = firstDetails.b();
                for (int i = 0; i < detailsList.size(); i++) {
                    if (!type.equals(detailsList.get(i).b())) {
                        throw new IllegalArgumentException("SKUs should have the same type.");
                    }
                }

                String packageName = firstDetails.c();
                if (TextUtils.isEmpty(packageName)) {
                    for (int i = 0; i < detailsList.size(); i++) {
                        if (!TextUtils.isEmpty(detailsList.get(i).c())) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                } else {
                    for (int i = 0; i < detailsList.size(); i++) {
                        if (!packageName.equals(detailsList.get(i).c())) {
                            throw new IllegalArgumentException("All SKUs must have the same package name.");
                        }
                    }
                }
            }

            f_2 params = new f_2(null);
            params.a = null;
            params.d = null;
            params.b = null;
            params.c = null;
            params.e = 0;
            params.f = detailsList;
            params.g = false;

            d_2 service = (d_2) billingClient;
            g_2 launchResult;
            if (service.b()) {
                ArrayList<SkuDetails> skusList = new ArrayList<>();
                skusList.addAll(params.f);
                SkuDetails details = skusList.get(0);
                String skuType = details.b();
                if (skuType.equals("subs") && !service.h) {
                    c.h.b.d.e.e.b_2.f("BillingClient", "Current client doesn't support subscriptions.");
                    launchResult = v.n;
                } else {
                    boolean isSubscriptionUpdate = params.b != null;
                    if (isSubscriptionUpdate && !service.i) {
                        c.h.b.d.e.e.b_2.f("BillingClient", "Current client doesn't support subscriptions update.");
                        launchResult = v.o;
                    } else {
                        boolean allHavePackageName = true;
                        for (int i = 0; i < params.f.size(); i++) {
                            if (params.f.get(i).c().isEmpty()) {
                                allHavePackageName = false;
                                break;
                            }
                        }

                        if ((params.g || params.a != null || params.d != null || params.e != 0 || allHavePackageName) && !service.j) {
                            c.h.b.d.e.e.b_2.f("BillingClient",
                                    "Current client doesn't support extra params for buy intent.");
                            launchResult = v.h;
                        } else {
                            String skuListText = "";
                            for (int i = 0; i < skusList.size(); i++) {
                                skuListText = skuListText + String.valueOf(skusList.get(i));
                                if (i < skusList.size() - 1) {
                                    skuListText = skuListText.concat(", ");
                                }
                            }
                            c.h.b.d.e.e.b_2.c("BillingClient",
                                    "Constructing buy intent for " + skuListText + ", item type: " + skuType);

                            Callable buyIntentCall;
                            if (service.j) {
                                boolean pendingPurchasesSupported = service.k;
                                boolean pendingPurchasesEnabled = service.n;
                                String libraryVersion = service.b;
                                Bundle buyIntentExtraParams = new Bundle();
                                buyIntentExtraParams.putString("playBillingLibraryVersion", libraryVersion);
                                int prorationMode = params.e;
                                if (prorationMode != 0) {
                                    buyIntentExtraParams.putInt("prorationMode", prorationMode);
                                }
                                if (!TextUtils.isEmpty(params.a)) {
                                    buyIntentExtraParams.putString("accountId", params.a);
                                }
                                if (!TextUtils.isEmpty(params.d)) {
                                    buyIntentExtraParams.putString("obfuscatedProfileId", params.d);
                                }
                                if (params.g) {
                                    buyIntentExtraParams.putBoolean("vr", true);
                                }
                                if (!TextUtils.isEmpty(params.b)) {
                                    buyIntentExtraParams.putStringArrayList("skusToReplace",
                                            new ArrayList<>(Arrays.asList(new String[]{params.b})));
                                }
                                if (!TextUtils.isEmpty(params.c)) {
                                    buyIntentExtraParams.putString("oldSkuPurchaseToken", params.c);
                                }
                                if (pendingPurchasesSupported && pendingPurchasesEnabled) {
                                    buyIntentExtraParams.putBoolean("enablePendingPurchases", true);
                                }
                                if (!details.b.optString("skuDetailsToken").isEmpty()) {
                                    buyIntentExtraParams.putString("skuDetailsToken", details.b.optString("skuDetailsToken"));
                                }
                                if (!TextUtils.isEmpty(details.c())) {
                                    buyIntentExtraParams.putString("skuPackageName", details.c());
                                }
                                if (!TextUtils.isEmpty(null)) {
                                    buyIntentExtraParams.putString("accountName", null);
                                }
                                if (skusList.size() > 1) {
                                    ArrayList<String> additionalSkusList = new ArrayList<>(skusList.size() - 1);
                                    for (int i = 1; i < skusList.size(); i++) {
                                        additionalSkusList.add(skusList.get(i).a());
                                    }
                                    buyIntentExtraParams.putStringArrayList("additionalSkus", additionalSkusList);
                                }
                                int apiVersion = service.k ? 9 : params.g ? 7 : 6;
                                buyIntentCall = new n_2(service, apiVersion, details, skuType, params, buyIntentExtraParams);
                            } else {
                                buyIntentCall = isSubscriptionUpdate ? new m_2(service, params, details) : new p_2(service, details, skuType);
                            }

                            Future future = service.d(buyIntentCall, 5000L, null);

                            try {
                                Bundle buyIntentBundle = (Bundle) future.get(5000L, TimeUnit.MILLISECONDS);
                                int responseCode = c.h.b.d.e.e.b_2.a(buyIntentBundle, "BillingClient");
                                String debugMsg = c.h.b.d.e.e.b_2.e(buyIntentBundle, "BillingClient");
                                if (responseCode != 0) {
                                    c.h.b.d.e.e.b_2.f("BillingClient",
                                            new StringBuilder(52)
                                            .append("Unable to buy item, Error response code: ").append(responseCode)
                                            .toString());
                                    g_2.a_2 resultBuilder = g_2.a();
                                    resultBuilder.a = responseCode;
                                    resultBuilder.b = debugMsg;
                                    service.c(resultBuilder.a());
                                    return;
                                }

                                Intent intent = new Intent(activity, ProxyBillingActivity.class);
                                intent.putExtra("result_receiver", service.p);
                                intent.putExtra("BUY_INTENT", (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT"));
                                activity.startActivity(intent);
                            } catch (TimeoutException | CancellationException timeoutException) {
                                c.h.b.d.e.e.b_2.f("BillingClient",
                                        "Time out while launching billing flow: ; for sku: " + skuListText + "; try to reconnect");
                                launchResult = v.m;
                                service.c(launchResult);
                                return;
                            } catch (Exception exception) {
                                c.h.b.d.e.e.b_2.f("BillingClient",
                                        "Exception while launching billing flow: ; for sku: " + skuListText + "; try to reconnect");
                                launchResult = v.l;
                                service.c(launchResult);
                                return;
                            }

                            g_2 okResult = v.k;
                            return;
                        }
                    }
                }
            } else {
                launchResult = v.l;
            }

            service.c(launchResult);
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

                ArrayList<String> skusList = new ArrayList<>();
                skusList.add(sku);
                ArrayList<String> skusCopy = new ArrayList<>(skusList);

                c_2 billingClient = BillingHelper.this.billingClient;
                SkuDetailsListener listener = new SkuDetailsListener();
                d_2 service = (d_2) billingClient;

                g_2 queryResult;
                if (!service.b()) {
                    queryResult = v.l;
                } else if (TextUtils.isEmpty("inapp")) {
                    c.h.b.d.e.e.b_2.f("BillingClient", "Please fix the input params. SKU type can't be empty.");
                    queryResult = v.g;
                } else {
                    if (service.d(new a0(service, "inapp", skusCopy, null, listener), 30000L, new c0(listener)) != null) {
                        return;
                    }
                    queryResult = service.f();
                }

                listener.a(queryResult, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public class SkuDetailsListener implements k_2 {
            public void a(g_2 billingResult, List<SkuDetails> list) {
                if (billingResult.a == 0) {

                    if (callback != null) {
                        callback.onEvent("IAB querySkuDetails", "success");
                    }

                    Iterator<SkuDetails> it = list.iterator();

                    while (it.hasNext()) {
                        SkuDetails temp = it.next();
                        if (sku.equals(temp.a())) {
                            skuDetails = temp;
                            String price = temp.b.optString("price");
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

    public class ConsumePurchaseTask implements Runnable {
        @Override
        public void run() {
            c_2 billingClient = BillingHelper.this.billingClient;
            if (billingClient != null) {
                Purchase.a_2 result = billingClient.a("inapp");
                if (result.b.a == 0) {
                    for (Purchase temp : result.a) {
                        if (sku.equals(temp.c.optString("productId"))) {
                            String token = temp.a();
                            c_2 billingClient2 = BillingHelper.this.billingClient;
                            if (token == null) {
                                throw new IllegalArgumentException("Purchase token must be set");
                            }
                            h_2 consumeParams = new h_2(null);
                            consumeParams.a = token;

                            ConsumeListener listener = new ConsumeListener();
                            d_2 service = (d_2) billingClient2;
                            g_2 consumeResult;
                            if (!service.b()) {
                                consumeResult = v.l;
                            } else {
                                if (service.d(new f0(service, consumeParams, listener), 30000L, new e0(listener, consumeParams)) != null) {
                                    return;
                                }
                                consumeResult = service.f();
                            }

                            int responseCode = consumeResult.a;

                            return;
                        }
                    }
                }
            }
        }

        public class ConsumeListener implements i_2 {
        }
    }

    public class ConnectThenQueryTask implements Runnable {
        @Override
        public void run() {
            executeWhenConnected(new QueryPurchasesTask());
        }
    }

    public class QueryPurchasesTask implements Runnable {
        @Override
        public void run() {
            try {
                c_2 billingClient = BillingHelper.this.billingClient;
                if (billingClient != null) {

                    Purchase.a_2 result = billingClient.a("inapp");

                    if (result.b.a == 0) {
                        boolean hasProduct = false;
                        Iterator<Purchase> it = result.a.iterator();
                        while (it.hasNext()) {
                            if (sku.equals(it.next().c.optString("productId"))) {
                                hasProduct = true;
                                break;
                            }
                        }

                        if (!hasProduct) {

                            if (callback != null) {
                                callback.onEvent("IAB queryPurchases", "no purchase");
                            }

                            executeWhenConnected(new QuerySkuDetailsTask());

                        } else {

                            if (callback != null) {
                                callback.onEvent("IAB queryPurchases", "haved purchase");
                            }

                            if (callback != null) {
                                callback.onPurchased();
                            }

                            notifyDone();

                        }
                    } else {

                        if (callback != null) {
                            callback.onEvent("IAB queryPurchases", "failed");
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class PurchaseUpdateListener implements b_2 {
        public void a(g_2 billingResult) {
            if (billingResult.a == 0) {
                Toast.makeText(activity, activity.getString(R.string.purchased_success),
                        Toast.LENGTH_LONG).show();
                if (callback != null) {
                    callback.onPurchased();
                }
                notifyDone();
            }
        }
    }

    public interface BillingCallback {
        void onPriceLoaded(String price);
        void onEvent(String type, String msg);
        void onFinished();
        void onPurchased();
    }
}
