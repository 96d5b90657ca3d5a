package app.download.config;

import android.app.Application;
import android.app.Notification;
import android.content.Context;

import c.j.a.j0.h_2;
import c.j.a.l0.e_2;
import c.j.a.l0.i_2;
import c.j.a.p_2;

import app.ui.ConsentUtils;
import app.ui.MediaScanner;
import app.ui.RemoteConfig2;
import app.ui.UserSettings;

import downloader.videodownloader.privatebrowser.R;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.X509TrustManager;

import k.x;

public abstract class DownloadApplication extends Application {

    public static boolean hasPendingDownloads = false;

    @Override
    public void onCreate() {
        super.onCreate();
        c.h.e.g_2.e(this);
        ConsentUtils.consentForm = RemoteConfigManager.getInstance(new SettingsResetListener());
        try {
            final x.b_2 httpClientBuilder = new x.b_2();
            httpClientBuilder.d(30000L, TimeUnit.MILLISECONDS);
            httpClientBuilder.f(30000L, TimeUnit.MILLISECONDS);
            httpClientBuilder.g(30000L, TimeUnit.MILLISECONDS);

            httpClientBuilder.w = true;

            final AppSettingsStore settings = AppSettingsStore.getInstance(this);
            if (!settings.checkSsl) {
                try {
                    TrustAllCertificatesManager manager = new TrustAllCertificatesManager();
                    httpClientBuilder.m = new TlsSocketFactory(manager);
                    httpClientBuilder.n = k.k0.k.g_2.a.c(manager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            final c.j.a.j0.c_2.a_2 builder;
            if (MediaScanner.isForegroundServiceRequired()) {
                builder = p_2.m(this);
                builder.a = new OkHttpConnection.OkHttpConnectionFactory(httpClientBuilder);
                builder.b = new SizeTierPolicy();
                Notification notification = createNotification();
                h_2 configuration = new h_2(null);
                configuration.b = "Downloader";
                configuration.c_4 = "DownloaderService";
                configuration.a = R.mipmap.ic_file_download_white_24dp_noti;
                configuration.e = true;
                configuration.d = notification;
                builder.d = configuration;
                builder.c_4 = new FileNameHashGenerator();
            } else {
                builder = p_2.m(this);
                builder.a = new OkHttpConnection.OkHttpConnectionFactory(httpClientBuilder);
                builder.b = new SizeTierPolicy();
                builder.c_4 = new UrlHashGenerator();
            }
        } catch (Exception e) {
            // fall back to only holding the application context for the downloader
            Context applicationContext = getApplicationContext();
            Object ignored = p_2.c_4;
            if (applicationContext == null) {
                throw new IllegalArgumentException("the provided context must not be null!");
            }
            c.h.e.s.f0.h_2.a = applicationContext.getApplicationContext();
            e.printStackTrace();
        }

        if (UserSettings.getInstance(this).notificationTips == 1) {
            if (DownloadQueue.getInstance(this).getQueuedIds(this).size() > 0) {
                hasPendingDownloads = true;
            }
        }

    }

    public abstract Notification createNotification();

    public class UrlHashGenerator implements e_2 {
        @Override
        public int a(String id, String url, boolean isAudio) {
            return i_2.o(url).hashCode();
        }

        @Override
        public int b(int taskId, String id, String url, boolean isAudio) {
            return a(id, url, isAudio);
        }
    }

    public class FileNameHashGenerator implements e_2 {
        @Override
        public int a(String id, String url, boolean isAudio) {
            return i_2.o(url).hashCode();
        }

        @Override
        public int b(int taskId, String id, String url, boolean isAudio) {
            return a(id, url, isAudio);
        }
    }


    public class SettingsResetListener implements RemoteConfigManager.FetchCallback {
        @Override
        public void onFetchComplete(boolean fetchSuccess) {
            if (fetchSuccess) {
                RemoteConfig2.cachedShareImageUrl = null;
                RemoteConfig2.cachedKey = "";
                RemoteConfig2.parseJsLiveFlag = 0;
                RemoteConfig2.foregroundMode = 0;
                RemoteConfig2.cachedPreloadInterval = 0;
                RemoteConfig2.twitterKey = null;
                RemoteConfig2.twitterSecret = null;
                RemoteConfig2.cachedAdList = "";
                RemoteConfig2.cachedUserAgent = null;
                RemoteConfig2.cachedAdDelay = 0;
                RemoteConfig2.cachedAppId = "";
                RemoteConfig2.cachedTag = "";
                RemoteConfig2.cachedLabel = "";
                RemoteConfig2.cachedExtraConfig = "";
                RemoteConfig2.cachedHost = "";
                RemoteConfig2.cachedMisc = "";
                RemoteConfig2.cachedDontShowMainGate = null;
                RemoteConfig2.cachedSplashDuration = null;
                RemoteConfig2.manRegexList = null;
                RemoteConfig2.cachedDomain = "";
                ArrayList<String> arrayList = RemoteConfig2.cachedAdKeywords;
                if (arrayList != null) {
                    arrayList.clear();
                }
            }
        }
    }


    public class TrustAllCertificatesManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] paramArrayOfX509Certificate, String authType) {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] paramArrayOfX509Certificate, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }
}
