/*
 * Configures the process-wide file downloader when the application starts, and records whether
 * queued downloads are waiting. onCreate first initializes Firebase and a remote-config manager
 * whose SettingsResetListener clears cached RemoteConfig2 values after a successful fetch. It then
 * fills one OkHttp client builder that the downloader's connection factory turns into a client.
 * When checkSsl is false, that builder gets a TlsSocketFactory backed by PlatformTrustManager, and
 * when a foreground service is required the subclass's notification goes into the service config.
 * Any exception during setup falls back to a bare FileDownloader.setup with the application
 * context.
 */
package app.download.config;

import android.app.Application;
import android.app.Notification;
import android.content.Context;

import com.liulishuo.filedownloader.services.ForegroundServiceConfig;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.liulishuo.filedownloader.FileDownloader;

import app.ui.ConsentUtils;
import app.ui.FormatUtils;
import app.ui.RemoteConfig2;
import app.ui.UserSettings;

import downloader.videodownloader.privatebrowser.R;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

/**
 * Abstract so each concrete application supplies the notification used while downloads run as a
 * foreground service; all setup happens once per process in onCreate.
 */
public abstract class DownloadApplication extends Application {

    /**
     * Set true in onCreate only when notification tips equal 1 and the download queue already
     * holds at least one id; nothing in this class resets it to false.
     */
    public static boolean hasPendingDownloads = false;

    @Override
    public void onCreate() {
        super.onCreate();
        com.google.firebase.FirebaseApp.initializeApp(this);
        // The listener passed here runs after each remote fetch and wipes the cached remote values
        // only when the fetch succeeded.
        ConsentUtils.consentForm = RemoteConfigManager.getInstance(new SettingsResetListener());
        try {
            final OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
            // 30000 ms is 30 seconds each for connect, read and write; these settings reach the
            // client that the connection factory builds on the first download.
            httpClientBuilder.connectTimeout(30000L, TimeUnit.MILLISECONDS);
            httpClientBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS);
            httpClientBuilder.writeTimeout(30000L, TimeUnit.MILLISECONDS);

            httpClientBuilder.retryOnConnectionFailure(true);

            final AppSettingsStore settings = AppSettingsStore.getInstance(this);
            // The custom socket factory is installed only when the SSL check setting is off; if
            // building it throws, the exception is printed and the builder keeps OkHttp's default
            // TLS setup.
            if (!settings.checkSsl) {
                try {
                    PlatformTrustManager manager = new PlatformTrustManager();
                    httpClientBuilder.sslSocketFactory(new TlsSocketFactory(manager), manager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Both branches install the same connection creator and SizeTierPolicy adapter; they
            // differ in the foreground service config and the id generator class, and both
            // generators derive ids from the URL's MD5 string.
            if (FormatUtils.isForegroundServiceRequired()) {
                // Built before the setup chain so the subclass's notification exists once the
                // service config is assembled.
                Notification notification = createNotification();
                FileDownloader.setupOnApplicationOnCreate(this)
                        .connectionCreator(new OkHttpConnection.OkHttpConnectionFactory(httpClientBuilder))
                        .connectionCountAdapter(new SizeTierPolicy())
                        .foregroundServiceConfig(new ForegroundServiceConfig.Builder().notificationChannelId("Downloader")
                                .notificationChannelName("DownloaderService").notificationId(R.mipmap.ic_file_download_white_24dp_noti)
                                .needRecreateChannelId(true).notification(notification).build())
                        .idGenerator(new FileNameHashGenerator()).commit();
            } else {
                FileDownloader.setupOnApplicationOnCreate(this)
                        .connectionCreator(new OkHttpConnection.OkHttpConnectionFactory(httpClientBuilder))
                        .connectionCountAdapter(new SizeTierPolicy())
                        .idGenerator(new UrlHashGenerator()).commit();
            }
        } catch (Exception e) {
            // fall back to only holding the application context for the downloader
            Context applicationContext = getApplicationContext();
            // The fallback needs a non-null application context; if it is null this exception
            // propagates and the original setup error is never printed.
            if (applicationContext == null) {
                throw new IllegalArgumentException("the provided context must not be null!");
            }
            // Plain setup with no custom connection creator, adapter or id generator, so the
            // library's own defaults apply.
            FileDownloader.setup(applicationContext);
            e.printStackTrace();
        }

        if (UserSettings.getInstance(this).notificationTips == 1) {
            if (DownloadQueue.getInstance(this).getQueuedIds(this).size() > 0) {
                hasPendingDownloads = true;
            }
        }

    }

    public abstract Notification createNotification();

    /**
     * The id is the hashCode of the URL's MD5 string, so the same URL always gets the same id
     * whatever the id argument or audio flag; because the result is a 32-bit hash, distinct URLs
     * can still share an id.
     */
    public class UrlHashGenerator implements FileDownloadHelper.IdGenerator {
        @Override
        public int generateId(String id, String url, boolean isAudio) {
            return FileDownloadUtils.md5(url).hashCode();
        }

        @Override
        public int transOldId(int taskId, String id, String url, boolean isAudio) {
            // The old id is ignored and recomputed from the URL, so a task ends up with the id
            // generateId would give it now.
            return generateId(id, url, isAudio);
        }
    }

    /**
     * Used only in the foreground-service branch, and computes ids exactly as UrlHashGenerator
     * does.
     */
    public class FileNameHashGenerator implements FileDownloadHelper.IdGenerator {
        @Override
        public int generateId(String id, String url, boolean isAudio) {
            return FileDownloadUtils.md5(url).hashCode();
        }

        @Override
        public int transOldId(int taskId, String id, String url, boolean isAudio) {
            return generateId(id, url, isAudio);
        }
    }


    public class SettingsResetListener implements RemoteConfigManager.FetchCallback {
        @Override
        public void onFetchComplete(boolean fetchSuccess) {
            // After a successful fetch, each cached field is reset to null, an empty string or
            // zero; a failed fetch leaves all of them untouched.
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
                RemoteConfig2.cachedMethod42 = "";
                RemoteConfig2.cachedHost = "";
                RemoteConfig2.cachedMisc = "";
                RemoteConfig2.cachedDontShowMainGate = null;
                RemoteConfig2.cachedSplashDuration = null;
                RemoteConfig2.manRegexList = null;
                RemoteConfig2.cachedDomain = "";
                // The keyword list is cleared in place rather than replaced, so any holder of the
                // same list object sees it empty; a null list is skipped.
                ArrayList<String> arrayList = RemoteConfig2.cachedAdKeywords;
                if (arrayList != null) {
                    arrayList.clear();
                }
            }
        }
    }


    /** Checks certificates with the platform's trust store; with the SSL check off only the socket factory's protocols differ. */
    public class PlatformTrustManager implements X509TrustManager {
        /**
         * The platform's default X509 trust manager, to which all three checks delegate.
         */
        public final X509TrustManager platform;

        public PlatformTrustManager() throws GeneralSecurityException {
            // Initializing with a null KeyStore makes the factory use the system default trust
            // store; the first manager is cast to X509TrustManager, and a ClassCastException would
            // be caught by onCreate's handler like any other setup failure.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            platform = (X509TrustManager) factory.getTrustManagers()[0];
        }

        @Override
        public void checkClientTrusted(X509Certificate[] paramArrayOfX509Certificate, String authType) throws CertificateException {
            platform.checkClientTrusted(paramArrayOfX509Certificate, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] paramArrayOfX509Certificate, String authType) throws CertificateException {
            platform.checkServerTrusted(paramArrayOfX509Certificate, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return platform.getAcceptedIssuers();
        }
    }
}
