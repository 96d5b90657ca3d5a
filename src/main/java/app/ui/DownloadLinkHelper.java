/*
 * Holds a lazily created singleton that installs an activity-bound link handler into
 * LinkHandlerRegistry. That handler turns page URLs, task progress and task lists into analytics
 * events and EventBus posts. handleUrl runs a URL through an ordered chain of CoreService checks
 * to pick an event name and logs it. On non-error calls it may also log forwarding and failure
 * details, and it ends with one more event for every non-empty URL. onTaskProgress posts the media
 * info and fills in a stored task's missing size, and postTaskList posts a SectionData. Only the
 * first activity passed while the registry slot is empty is kept.
 */
package app.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.liulishuo.filedownloader.services.CoreService;

import java.util.ArrayList;
import java.util.List;

import app.AppLogger;
import app.ads.util.AdHelper;
import app.media.DownloadManager;
import app.model.HelpStepHolder;
import app.model.SectionData;
import analytics.DownloadFileUtils;
import analytics.DownloadTask;
import analytics.MediaInfo;
import util.StringUtils;
import org.greenrobot.eventbus.EventBus;

// ============================================================================
// DownloadLinkHelper - Link handling, analytics, and event posting
// ============================================================================

public class DownloadLinkHelper {

    /**
     * Shared instance, created on the first getInstance call; it is public and not final, so it
     * can be reassigned directly.
     */
    public static DownloadLinkHelper instance;

    /**
     * Creates the instance on the first call and returns that same one afterwards, unless the
     * field has been reassigned.
     */
    public static DownloadLinkHelper getInstance() {
        if (instance == null) {
            instance = new DownloadLinkHelper();
        }
        return instance;
    }

    /**
     * Installs a handler only while the registry slot is empty, so later calls with other
     * activities keep the first activity; the handler holds a strong reference to it.
     */
    public void registerHandler(Activity activity) {
        if (LinkHandlerRegistry.handler == null) {
            LinkHandlerRegistry.handler = new ActivityLinkHandler(activity);
        }
    }

    /**
     * Inner (non-static) class, so each instance also holds the enclosing DownloadLinkHelper. Of
     * its methods, only onTaskProgress is declared by LinkHandler; the others are reached through
     * this type directly.
     */
    public class ActivityLinkHandler implements LinkHandlerRegistry.LinkHandler {

        public final Activity activity;

        public ActivityLinkHandler(Activity activity) {
            this.activity = activity;
        }

        /**
         * With no activity it returns true. In debug mode the user's useTwLib setting is used;
         * otherwise it reads the remote "use_tw_lib" flag, passing true as the default.
         */
        public boolean useTwLib() {
            Activity ctx = activity;
            String cachedValue = RemoteConfig2.cachedDomain;
            // A user override wins over the remote setting
            return ctx != null
                    ? UserSettings.getInstance(ctx).enableDebug
                            ? UserSettings.getInstance(ctx).useTwLib
                            : AdHelper.getConfigBoolean(ctx, "use_tw_lib", true)
                    : true;
        }

        /**
         * Logs analytics for one handled URL. A null or empty URL logs nothing at all. A URL
         * containing the terms or feedback address, or accepted by CoreService.w, skips
         * classification and forwarding and only gets the closing event.
         */
        public void handleUrl(String url, boolean isError, String source) {
            Activity ctx = activity;
            if (!TextUtils.isEmpty(url)) {
                if (!url.toLowerCase().contains(RemoteConfig.getTosUrl(ctx) + AppLogger.decode("")) &&
                        !url.toLowerCase().contains(RemoteConfig.getFeedbackUrl(ctx) + AppLogger.decode("")) &&
                        !CoreService.w(ctx, url)) {

                    // Determine event name based on link type
                    String eventKey = null;
                    // Default event value when the branch below does not set one. The first three
                    // branches set a value for both error and non-error calls; the later ones
                    // change it only when isError is true.
                    String eventValue = "parseFailed";
                    // Cleared only when no check in the chain matches, in which case no
                    // classification event is logged.
                    boolean typeMatched = true;

                    // Checks run in this order and the first match wins, so a URL accepted by
                    // several checks is counted under the earliest one; reordering them changes
                    // the reported event.
                    if (CoreService.f(ctx, url)) {
                        eventKey = StringUtils.concat("", new StringBuilder(), source);
                        eventValue = AppLogger.decode(isError ? "" : "");
                    } else if (CoreService.J(ctx, url)) {
                        eventKey = StringUtils.concat("", new StringBuilder(), source);
                        eventValue = AppLogger.decode(isError ? "" : "");
                    } else if (CoreService.L(ctx, url) || CoreService.o(ctx, url)) {
                        eventKey = StringUtils.concat("", new StringBuilder(), source);
                        eventValue = AppLogger.decode(isError ? "" : "");
                    } else if (CoreService.S(ctx, url)) {
                        eventKey = StringUtils.concat("", new StringBuilder(), source);
                        if (isError) eventValue = AppLogger.decode("");
                    } else if (CoreService.K(ctx, url)) {
                        eventKey = StringUtils.concat("", new StringBuilder(), source);
                        if (isError) eventValue = AppLogger.decode("");
                    } else if (CoreService.i(ctx, url)) {
                        eventKey = StringUtils.concat("", new StringBuilder(), source);
                        if (isError) eventValue = AppLogger.decode("");
                    } else if (CoreService.P(ctx, url)) {
                        eventKey = StringUtils.concat("", new StringBuilder(), source);
                        if (isError) eventValue = AppLogger.decode("");
                    } else if (CoreService.I(ctx, url)) {
                        eventKey = StringUtils.concat("", new StringBuilder(), source);
                        if (isError) eventValue = AppLogger.decode("");
                    } else if (CoreService.x(ctx, url)) {
                        eventKey = StringUtils.concat("", new StringBuilder(), source);
                        if (isError) eventValue = AppLogger.decode("");
                    } else if (CoreService.Q(ctx, url)) {
                        eventKey = StringUtils.concat("", new StringBuilder(), source);
                        if (isError) eventValue = AppLogger.decode("");
                    } else {
                        ArrayList<String> list = CoreService.fetchingPages;
                        // This check runs before loadSiteConfig; every check after it runs only
                        // once loadSiteConfig has been called for this URL.
                        if (CoreService.r(ctx, url)) {
                            eventKey = StringUtils.concat("", new StringBuilder(), source);
                            if (isError) eventValue = AppLogger.decode("");
                        } else {
                            // Called before the remaining checks in this chain; it is called again
                            // in the forwarding block below for non-error calls.
                            CoreService.loadSiteConfig(ctx, url);
                            if (CoreService.N(ctx, url)) {
                                eventKey = StringUtils.concat("", new StringBuilder(), source);
                                if (isError) eventValue = AppLogger.decode("");
                            } else if (CoreService.k(ctx, url)) {
                                eventKey = StringUtils.concat("", new StringBuilder(), source);
                                if (isError) eventValue = AppLogger.decode("");
                            } else if (CoreService.M(ctx, url)) {
                                eventKey = StringUtils.concat("", new StringBuilder(), source);
                                if (isError) eventValue = AppLogger.decode("");
                            } else if (CoreService.H(ctx, url)) {
                                eventKey = StringUtils.concat("", new StringBuilder(), source);
                                if (isError) eventValue = AppLogger.decode("");
                            } else if (CoreService.R(ctx, url) || CoreService.h(ctx, url)) {
                                eventKey = StringUtils.concat("", new StringBuilder(), source);
                                if (isError) eventValue = AppLogger.decode("");
                            } else if (CoreService.u(ctx, url)) {
                                eventKey = StringUtils.concat("", new StringBuilder(), source);
                                if (isError) eventValue = AppLogger.decode("");
                            } else if (CoreService.s(ctx, url)) {
                                eventKey = StringUtils.concat("", new StringBuilder(), source);
                                if (isError) eventValue = AppLogger.decode("");
                            } else if (CoreService.t(ctx, url)) {
                                eventKey = StringUtils.concat("", new StringBuilder(), source);
                                if (isError) eventValue = AppLogger.decode("");
                            } else if (CoreService.n(ctx, url)) {
                                eventKey = StringUtils.concat("", new StringBuilder(), source);
                                if (isError) eventValue = AppLogger.decode("");
                            } else if (CoreService.p(ctx, url)) {
                                eventKey = StringUtils.concat("", new StringBuilder(), source);
                                if (isError) eventValue = AppLogger.decode("");
                            } else {
                                typeMatched = false;
                            }
                        }
                    }

                    // eventKey is non-null only when a branch matched, so this guard also keeps a
                    // null key from being logged.
                    if (typeMatched) {
                        DownloadFileUtils.logEvent(ctx, eventKey, eventValue);
                    }

                    // On success, also log failure details unless a known pattern rules it out
                    if (!isError) {

                        // Becomes true for any non-empty URL and is then narrowed by the pattern
                        // check only when one of five CoreService checks matches. An exception
                        // inside that block leaves it true.
                        boolean shouldForwardUrl = false;

                        // Always true here, because the outer check already rejected empty URLs.
                        if (!TextUtils.isEmpty(url)) {
                            shouldForwardUrl = true;
                            try {
                                CoreService.loadSiteConfig(ctx, url);
                                // A URL matched by any of these five checks is forwarded only if
                                // it fully matches one of the cached patterns. Every other URL is
                                // forwarded.
                                if (CoreService.r(ctx, url) ||
                                        CoreService.Q(ctx, url) ||
                                        CoreService.g(ctx, url) ||
                                        CoreService.U(ctx, url) ||
                                        CoreService.J(ctx, url)) {

                                    // FormatUtils.urlPatterns is a shared static cache. It is
                                    // filled once on first use, so config values that change after
                                    // that first fill are not picked up by this method.
                                    if (FormatUtils.urlPatterns == null) {
                                        FormatUtils.urlPatterns = new ArrayList<>();
                                    }

                                    // Six patterns are built from remote config values, each
                                    // wrapped in decoded prefix and suffix text, and then the
                                    // getManRegexList entries are appended.
                                    if (FormatUtils.urlPatterns.isEmpty()) {
                                        FormatUtils.urlPatterns.add(AppLogger.decode("") + RemoteConfig.getProductName(ctx) + AppLogger.decode(""));
                                        FormatUtils.urlPatterns.add(AppLogger.decode("") + RemoteConfig.getAppName(ctx) + AppLogger.decode(""));
                                        FormatUtils.urlPatterns.add(AppLogger.decode("") + RemoteConfig.getSupportPhone(ctx) + AppLogger.decode(""));
                                        FormatUtils.urlPatterns.add(AppLogger.decode("") + RemoteConfig.getFeedbackUrl(ctx) + AppLogger.decode(""));
                                        FormatUtils.urlPatterns.add(AppLogger.decode("") + RemoteConfig.getLogoUrl(ctx) + AppLogger.decode(""));
                                        FormatUtils.urlPatterns.add(AppLogger.decode("") + RemoteConfig.getPromoTitle(ctx) + AppLogger.decode(""));
                                        FormatUtils.urlPatterns.addAll(RemoteConfig2.getManRegexList(ctx));
                                    }

                                    boolean patternMatched = false;
                                    // String.matches requires the whole URL to match, not a
                                    // substring. A pattern that is not valid regex throws, and the
                                    // catch then leaves the URL marked for forwarding.
                                    for (int i = 0; i < FormatUtils.urlPatterns.size(); i++) {
                                        if (url.matches(FormatUtils.urlPatterns.get(i))) {
                                            patternMatched = true;
                                            break;
                                        }
                                    }
                                    shouldForwardUrl = patternMatched;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        if (shouldForwardUrl) {
                            // URLs accepted by N and longer than 90 characters are shortened. The
                            // cut length is the combined length of a decoded piece,
                            // RemoteConfig.urlPrefix (loaded first if empty) and another decoded
                            // piece.
                            if (CoreService.N(ctx, url) && url.length() > 90) {
                                StringBuilder sb = new StringBuilder();
                                sb.append(AppLogger.decode(""));
                                if (TextUtils.isEmpty(RemoteConfig.urlPrefix)) {
                                    RemoteConfig.loadConfig(ctx);
                                }
                                sb.append(RemoteConfig.urlPrefix);
                                sb.append(AppLogger.decode(""));
                                // Cuts the URL by the built prefix's length only; the URL text is
                                // not compared with the prefix.
                                url = url.substring(sb.toString().length());
                            }

                            // Logs the possibly shortened URL as the event value.
                            DownloadFileUtils.logEvent(ctx, AppLogger.decode(""), url);

                            // Log failure details
                            String domain = AppUtils.getBaseUrl(url);
                            // Domain and two URL parts go out as one parameterized event; the key
                            // and value arrays must stay the same length and in matching order.
                            String fatherUrl1 = DownloadFileUtils.getUrlHead(url);
                            String fatherUrl2 = DownloadFileUtils.getUrlMiddle(url);
                            DownloadFileUtils.logEventWithParams(ctx,
                                    new String[]{"failedType", "domain", "fatherUrl1", "fatherUrl2"},
                                    new String[]{AppLogger.decode(""), domain, fatherUrl1, fatherUrl2});
                        }
                    }
                }
                // Runs for every non-empty URL, after any classification and forwarding events,
                // including URLs that skipped classification.
                DownloadFileUtils.logEvent(ctx, StringUtils.concat("", new StringBuilder(), source),
                        AppLogger.decode(isError ? "" : ""));
            }
        }

        /**
         * Posts the media info wrapped in HelpStepHolder, then looks up the stored task by
         * pageUrl. mediaInfo must not be null, since its fields are read.
         */
        public void onTaskProgress(MediaInfo mediaInfo) {
            // Post the media info as an event
            EventBus.getDefault().post(new HelpStepHolder(mediaInfo));

            // Update the download task with file size info
            DownloadTask task = DownloadManager.getInstance().getTask(activity, mediaInfo.pageUrl);
            // Sets the size only if none is stored yet: a task at 0 takes mediaInfo.size, while a
            // task already at 5000 stays unchanged.
            if (task != null && task.getTotalSize() <= 0L) {
                long size = mediaInfo.size;
                task.setTotalSize(size);
                // The changed task is passed back to the manager.
                DownloadManager.getInstance().updateTask(activity, task);
            }
        }

        /**
         * Posts the category, its media list and the whitelist flag together as one SectionData
         * event for EventBus subscribers.
         */
        public void postTaskList(String category, List<MediaInfo> tasks, boolean isWhitelisted) {
            EventBus.getDefault().post(new SectionData(category, tasks, isWhitelisted));
        }
    }
}
