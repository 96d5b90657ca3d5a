package app.ui;

import android.content.Context;
import android.text.TextUtils;

import app.AppLogger;
import analytics.MediaInfo;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Finds the byte size of a remote resource in the background. SizeFetchTask sends a GET request to
 * the MediaInfo's pageUrl, copies a positive Content-Length into info.size and notifies
 * LinkHandlerRegistry.handler. A size that is still negative when the task ends is reset to 0 with
 * a single notification, so the listener gets a final value even when the size is unknown.
 */
public class FileSizeFetcher {
    /**
     * A static fixed pool of two non-daemon threads; at most two tasks run on it at once, and
     * further tasks wait in its queue.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(2, new NamedThreadFactory());

    public static class NamedThreadFactory implements ThreadFactory {
        public static final AtomicInteger POOL_NUMBER = new AtomicInteger(1);
        public final AtomicInteger threadNumber = new AtomicInteger(1);
        public final ThreadGroup group;
        public final String namePrefix;

        public NamedThreadFactory() {
            SecurityManager securityManager = System.getSecurityManager();
            this.group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
            // POOL_NUMBER is shared by all factories, so the first factory names threads
            // readSize-pool-1-thread-1, -2 and so on, and a second factory would use pool-2.
            this.namePrefix = "readSize-pool-" + POOL_NUMBER.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(Runnable runnable) {
            // Stack size 0 lets the VM choose its default size; daemon status is forced off and
            // priority forced to 5, whatever the creating thread had.
            Thread thread = new Thread(this.group, runnable, this.namePrefix + this.threadNumber.getAndIncrement(), 0);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }
            return thread;
        }
    }

    /**
     * A non-static inner class, so creating one needs a FileSizeFetcher instance; it changes the
     * shared MediaInfo in place.
     */
    public class SizeFetchTask implements Runnable {
        public final Context context;
        public final MediaInfo info;

        public SizeFetchTask(Context context, MediaInfo info) {
            this.context = context;
            this.info = info;
        }

        @Override
        public void run() {
            HttpURLConnection connection;
            try {
                connection = (HttpURLConnection) new URL(this.info.pageUrl).openConnection();
            } catch (Exception e) {
                e.printStackTrace();
                if (this.info.size < 0) {
                    this.info.size = 0;
                    LinkHandlerRegistry.LinkHandler serverHandle = LinkHandlerRegistry.handler;
                    if (serverHandle != null) {
                        serverHandle.onTaskProgress(this.info);
                    }
                }
                return;
            } catch (Error e2) {
                e2.printStackTrace();
                if (this.info.size < 0) {
                    this.info.size = 0;
                    LinkHandlerRegistry.LinkHandler serverError = LinkHandlerRegistry.handler;
                    if (serverError != null) {
                        serverError.onTaskProgress(this.info);
                    }
                }
                return;
            }
            try {
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                connection.setRequestMethod("GET");
                // Identity encoding asks for an uncompressed body, so a Content-Length that is
                // present gives the real byte count.
                connection.setRequestProperty("Accept-Encoding", "identity");
                // info.mimeType is sent as the Cookie header and getDisplayName as the Referer,
                // each skipped when empty or when DownloadSettings excludes this fileName.
                if (!(TextUtils.isEmpty(this.info.mimeType) || DownloadSettings.isExcludedCookie(this.context, this.info.fileName))) {
                    connection.setRequestProperty("Cookie", this.info.mimeType);
                }
                if (!(TextUtils.isEmpty(this.info.getDisplayName()) || DownloadSettings.isBlockedUrl(this.context, this.info.fileName))) {
                    connection.setRequestProperty("Referer", this.info.getDisplayName());
                }
                if (!TextUtils.isEmpty(this.info.author)) {
                    connection.setRequestProperty(AppLogger.decode(""), this.info.author);
                }
                connection.connect();
                if (connection.getResponseCode() == 200) {
                    // getContentLength is -1 when the header is missing or too large for an int,
                    // so only a 200 response with a positive length updates size.
                    int size = connection.getContentLength();
                    if (size > 0) {
                        this.info.size = (long) size;
                        LinkHandlerRegistry.LinkHandler handler = LinkHandlerRegistry.handler;
                        if (handler != null) {
                            handler.onTaskProgress(this.info);
                        }
                    }
                }
                connection.disconnect();
                // Example: size starts at -1 and the server answers 404; here size becomes 0 and
                // the handler is told once, then the finally block sees 0 and does not notify
                // again.
                if (this.info.size < 0) {
                    this.info.size = 0;
                    LinkHandlerRegistry.LinkHandler serverHandle = LinkHandlerRegistry.handler;
                    if (serverHandle != null) {
                        serverHandle.onTaskProgress(this.info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e2) {
                e2.printStackTrace();
            } finally {
                connection.disconnect();
                if (this.info.size < 0) {
                    this.info.size = 0;
                    LinkHandlerRegistry.LinkHandler serverError = LinkHandlerRegistry.handler;
                    if (serverError != null) {
                        serverError.onTaskProgress(this.info);
                    }
                }
            }
        }
    }
}
