/*
 * Turns fetched page HTML or JSON into lists of MediaInfo download candidates, mostly by parsing
 * with Jsoup, matching regular expressions against the raw text and reading JSON fragments out of
 * scripts, with each parser building entries through ClipboardUtil.newVideoTask or newMediaTask.
 * getXmlText, parseSecondsToMillis, parseDurationMillis, ensureAbsoluteUrl, buildSourceFromJson
 * and appendJsonSources are shared by the parsers. fetchPageSources and fetchHlsVariants make
 * blocking OkHttp calls that append into a list the caller owns, while fetchTweetMedia passes its
 * result to a TaskListener later. Other static helpers sit alongside: a per-task speed table in
 * speedSamples, gRPC service-config and status parsing, reactive-streams demand arithmetic, lazily
 * built schedulers, dialog builders and factories for website entries. Most parsers catch their
 * own exceptions and return what they have collected so far, so callers get an empty or partial
 * list instead of an exception.
 */
package app.media.extract;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.liulishuo.filedownloader.services.CoreService;
import com.twitter.sdk.android.core.services.StatusesService;

import analytics.ClipboardUtil;
import analytics.DownloadManager;
import analytics.DownloadFileUtils;
import analytics.LongPair;
import analytics.MediaInfo;
import analytics.TaskListener;
import analytics.ApiTask;

import app.AppLogger;
import app.reactive.FixedPoolScheduler;
import app.reactive.HandlerScheduler;
import app.reactive.Scheduler;
import app.reactive.SinglePoolScheduler;
import app.ui.ActivityTracker;
import app.ui.DownloadSettings;
import app.ui.RemoteConfig;
import app.ui.RemoteConfig2;
import app.ui.StoreLauncher;
import app.ui.UserSettings;
import app.ui.WhatsAppHelper;
import app.ui.callbacks.ActionListPicker;
import app.ui.callbacks.ListAction;
import app.ui.callbacks.TextInputCallback;
import app.ui.callbacks.TextInputClickListener;

import io.grpc.Status;
import io.grpc.InternalServiceProviders;
import io.grpc.internal.JsonUtil;
import io.grpc.internal.LongCounter;
import io.grpc.internal.ServiceConfigUtil;
import io.reactivex.disposables.Disposables;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.DataNode;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.select.Collector;
import org.jsoup.select.Evaluator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaLinkParser {
    public static volatile boolean isReady;
    public static Scheduler defaultScheduler;
    /**
     * Built on the first call to getBackgroundScheduler and returned from this field afterwards;
     * getIoScheduler and getMainScheduler fill the two fields below the same way.
     */
    public static Scheduler backgroundScheduler;
    public static Scheduler mainScheduler;
    public static Scheduler ioScheduler;
    /**
     * Maps a task id to a LongPair of (timestamp in ms, progress at that time). recordSpeedSample
     * or estimateSpeed create it with capacity 3, recordSpeedSample writes it, estimateSpeed and
     * hasSpeedSample read it, and removeSpeedSample deletes entries.
     */
    public static HashMap<String, LongPair> speedSamples;

    /**
     * Reads duration, uploader and title from meta lookups through getXmlText, then parses capture
     * group 1 of a pattern in the raw HTML, plus a fixed suffix, as a JSON array of file entries.
     * An entry becomes a video task only if two checked fields both differ from fixed values and
     * its URL is non-empty; a missing resolution field falls back to "240" before
     * MediaInfo.parseResolution. A JSONException partway through keeps the entries added before
     * it.
     */
    public static List<MediaInfo> extractMediaLinks(Context context, String defTitle, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        int durationMs;
        String uploader;
        String title;
        try {
            Document doc = Jsoup.parse(html);
            // parseSecondsToMillis returns 0 for an empty or non-numeric value, so a 0 here means
            // this lookup gave nothing usable, e.g. "95" would give 95000.
            durationMs = parseSecondsToMillis(getXmlText(doc, AppLogger.decode("")));
            // Only a zero duration triggers the second lookup, so a valid first value is never
            // replaced.
            if (durationMs == 0) {
                try {
                    durationMs = parseSecondsToMillis(getXmlText(doc, AppLogger.decode("")));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    TextUtils.isEmpty("");
                    Pattern.compile(AppLogger.decode("")).matcher(html).find();
                    return list;
                }
            }
            // getXmlText returns "" rather than null, so an absent uploader reaches the tasks as
            // an empty string.
            uploader = getXmlText(doc, AppLogger.decode(""));
            try {
                title = getXmlText(doc, AppLogger.decode(""));
            } catch (Exception ex) {
                ex.printStackTrace();
                TextUtils.isEmpty("");
                Pattern.compile(AppLogger.decode("")).matcher(html).find();
                return list;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            TextUtils.isEmpty("");
            Pattern.compile(AppLogger.decode("")).matcher(html).find();
            return list;
        }
        // An empty meta title falls back to the caller's default title, which then names every
        // task built below.
        String pageTitle = TextUtils.isEmpty(title) ? defTitle : title;
        Matcher matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
        if (matcher.find()) {
            // Capture group 1 is joined with a fixed suffix before parsing, so the captured text
            // alone need not be a complete JSON array.
            StringBuilder builder = new StringBuilder(matcher.group(1)).append(AppLogger.decode(""));
            try {
                JSONArray linkArray = new JSONArray(builder.toString());
                for (int i = 0; i < linkArray.length(); i++) {
                    JSONObject fileInfo = linkArray.getJSONObject(i);
                    if (!fileInfo.optString(AppLogger.decode(""), "").equals(AppLogger.decode(""))
                            && !fileInfo.optString(AppLogger.decode(""), "").equals(AppLogger.decode(""))) {
                        String fileUrl = fileInfo.optString(AppLogger.decode(""));
                        // Entries with an empty URL are skipped even when they pass the two field
                        // checks.
                        if (!TextUtils.isEmpty(fileUrl)) {
                            list.add(ClipboardUtil.newVideoTask(fileUrl, url, pageTitle,
                                    MediaInfo.parseResolution(fileInfo.optString(AppLogger.decode(""), "240")),
                                    durationMs, uploader));
                        }
                    }
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        // Only when nothing was found, CoreService.l returns true for the url and the HTML
        // contains a fixed marker is an event logged against the tracked activity; the list
        // returned is still empty.
        if (list.isEmpty() && CoreService.l(context, url) && html.contains(AppLogger.decode(""))) {
            ActivityTracker.Listener listener = ActivityTracker.listener;
            // ActivityTracker.listener is null before any activity is tracked, and then no event
            // is logged.
            if (listener != null) {
                DownloadFileUtils.logEvent(((ActivityTracker.TrackerListener) listener).activity, "", "");
            }
        }
        return list;
    }

    /**
     * Collects each element with a given tag name and scans its DataNode children, which hold raw
     * script-style text, for one that contains a marker. A regex capture from that text, plus a
     * suffix, is parsed as a JSON object whose array items lead through two nested objects to a
     * media object with title, uploader and a variants array. Any exception, such as a missing
     * nested object or variants array, ends the whole scan and returns the tasks already
     * collected.
     */
    public static List parseRawLinks(String url, String html) {
        ArrayList list = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            String query = AppLogger.decode("");
            Objects.requireNonNull(doc);
            // Validate.notEmpty throws for an empty tag name before the evaluator is built; the
            // outer catch then returns the empty list.
            org.jsoup.helper.Validate.notEmpty(query);
            String normalizedQuery = org.jsoup.internal.Normalizer.normalize(query);
            // Walks the whole document and yields every element whose tag name equals the
            // normalized query, in document order.
            for (Element element : Collector.collect(new Evaluator.Tag(normalizedQuery), doc)) {
                Objects.requireNonNull(element);
                ArrayList dataNodes = new ArrayList<>();
                for (Node node : element.childNodes()) {
                    // Only DataNode children are kept; text and element children are ignored
                    // because the JSON sits in raw data nodes.
                    if (node instanceof DataNode) {
                        dataNodes.add((DataNode) node);
                    }
                }
                Iterator iterator = Collections.unmodifiableList(dataNodes).iterator();
                while (iterator.hasNext()) {
                    DataNode dataNode = (DataNode) iterator.next();
                    // getWholeData returns the node's full raw text, so the marker test and the
                    // regex both see the script content unescaped.
                    if (dataNode.getWholeData().contains(AppLogger.decode(""))) {
                        Matcher matcher = Pattern.compile(AppLogger.decode(""))
                                .matcher(dataNode.getWholeData());
                        if (matcher.find()) {
                            String json = matcher.group(1);
                            // optJSONArray returns null when the key is missing or not an array,
                            // which the null check below handles without an exception.
                            JSONArray data = new JSONObject(json + AppLogger.decode(""))
                                    .optJSONArray(AppLogger.decode(""));
                            if (data != null && data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    // optJSONObject returns null for a missing step, and the next
                                    // call on null throws NullPointerException, which stops the
                                    // whole scan through the outer catch.
                                    JSONObject media = ((JSONObject) data.get(i))
                                            .optJSONObject(AppLogger.decode(""))
                                            .optJSONObject(AppLogger.decode(""));
                                    String title = media.optString(AppLogger.decode(""), "");
                                    String uploader = media.optString(AppLogger.decode(""), "");
                                    JSONArray variants = media.optJSONArray(AppLogger.decode(""));
                                    // variants may be null here; length() then throws, and the
                                    // outer catch returns what was collected before this item.
                                    for (int j = 0; j < variants.length(); j++) {
                                        JSONObject variant = (JSONObject) variants.get(j);
                                        String fileUrl = variant.optString(AppLogger.decode(""), "");
                                        String height = variant.optString(AppLogger.decode(""), "");
                                        String type = variant.optString(AppLogger.decode(""), "");
                                        // A variant is kept only when its height string is all
                                        // digits and its type matches ignoring case; the height
                                        // becomes the resolution, e.g. "720" gives 720, and
                                        // duration is passed as 0.
                                        if (TextUtils.isDigitsOnly(height) && type.equalsIgnoreCase(AppLogger.decode(""))) {
                                            list.add(ClipboardUtil.newVideoTask(fileUrl, url, title,
                                                    Integer.parseInt(height), 0, uploader));
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Takes uploader and title from meta lookups, then walks a selection and keeps elements with a
     * given tag name and a required attribute, each turned into a video task with zero duration.
     * The resolution comes from a label attribute and, being declared outside the loop, carries
     * over to later elements that have none. An element with neither label attribute is added once
     * at 240 and then again with the carried-over resolution, 0 if no earlier element had a label.
     */
    public static List<MediaInfo> parseXmlSources(Context context, String title, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            String uploader = getXmlText(doc, AppLogger.decode(""));
            String metaTitle = getXmlText(doc, AppLogger.decode(""));
            if (!TextUtils.isEmpty(metaTitle)) {
                title = metaTitle;
            }
            Iterator<Element> iterator = doc.select(AppLogger.decode("")).iterator();
            // Starts at 0 and is shared across loop passes, so a value parsed for one element
            // applies to every following element until another label is read.
            int resolution = 0;
            while (iterator.hasNext()) {
                Element element = iterator.next();
                // tagName() is compared exactly, so case differences in the tag name exclude an
                // element.
                if (element.tagName().equals(AppLogger.decode("")) && element.hasAttr(AppLogger.decode(""))) {
                    String label;
                    if (element.hasAttr(AppLogger.decode(""))) {
                        label = element.attr(AppLogger.decode(""));
                        resolution = MediaInfo.parseResolution(label);
                    } else if (!element.hasAttr(AppLogger.decode(""))) {
                        list.add(ClipboardUtil.newVideoTask(element.attr(AppLogger.decode("")), url, title, 240, 0, uploader));
                    } else {
                        label = element.attr(AppLogger.decode(""));
                        resolution = MediaInfo.parseResolution(label);
                    }
                    // Runs for each kept element whichever branch ran above, so every kept element
                    // adds at least one task.
                    list.add(ClipboardUtil.newVideoTask(element.attr(AppLogger.decode("")), url, title, resolution, 0, uploader));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Uses the document title when it is non-empty, then requires the first element of a selection
     * to carry an attribute whose value is non-empty and does not start with a fixed prefix,
     * ignoring case. That value with a fixed prefix prepended is passed as the last newVideoTask
     * argument to every entry. Source elements become tasks with URLs run through
     * ensureAbsoluteUrl; if none do, a second selection is tried, and finally every entry's author
     * is set from RemoteConfig.getAuthor.
     */
    public static List<MediaInfo> parseEmbeddedSources(Context context, String title, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            String docTitle = doc.title();
            if (!TextUtils.isEmpty(docTitle)) {
                title = docTitle;
            }
            ArrayList links = doc.select(AppLogger.decode(""));
            if (links.size() > 0) {
                // Only the first element of the selection is checked; later matches are ignored.
                Node link = (Element) links.get(0);
                if (link != null && link.hasAttr(AppLogger.decode(""))) {
                    String href = link.attr(AppLogger.decode(""));
                    // The lower-cased prefix test means the prefix comparison ignores the case of
                    // the attribute value.
                    if (!TextUtils.isEmpty(href) && !href.toLowerCase().startsWith(AppLogger.decode(""))) {
                        String thumbnail = AppLogger.decode("") + href;
                        Matcher matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
                        int durationMs;
                        // The regex capture takes priority over the tag attribute; its text is
                        // trimmed and read as "m:ss" or "h:mm:ss".
                        if (matcher.find()) {
                            // e.g. a capture " 4:05 " trims to "4:05" and gives (4*60+5)*1000 =
                            // 245000.
                            durationMs = parseDurationMillis(matcher.group(1).trim());
                        } else {
                            durationMs = 0;
                        }
                        // Zero means the capture was absent or unparseable, so the first matching
                        // tag's attribute is read as whole seconds, e.g. "245" gives 245000.
                        if (durationMs == 0) {
                            ArrayList durationTags = doc.select(AppLogger.decode(""));
                            if (durationTags.size() > 0) {
                                durationMs = parseSecondsToMillis(((Element) durationTags.get(0)).attr(AppLogger.decode("")));
                            }
                        }
                        Iterator<Element> iterator = doc.select(AppLogger.decode("")).iterator();
                        while (iterator.hasNext()) {
                            Node source = (Element) iterator.next();
                            if (source != null) {
                                String fileUrl = ensureAbsoluteUrl(source.attr(AppLogger.decode("")));
                                // parseResolution works from the element's label attribute; an
                                // empty URL still skips the element even with a valid label.
                                int resolution = MediaInfo.parseResolution(source.attr(AppLogger.decode("")));
                                if (!TextUtils.isEmpty(fileUrl)) {
                                    list.add(ClipboardUtil.newVideoTask(fileUrl, url, title, resolution, durationMs, thumbnail));
                                }
                            }
                        }
                        // The second selection runs only when the source elements gave nothing, so
                        // the two sets of tasks never mix.
                        if (list.size() == 0) {
                            for (Element element : doc.select(AppLogger.decode(""))) {
                                if (element != null) {
                                    String fileUrl = ensureAbsoluteUrl(element.attr(AppLogger.decode("")));
                                    if (!TextUtils.isEmpty(fileUrl) && fileUrl.toLowerCase().contains("")) {
                                        list.add(ClipboardUtil.newVideoTask(fileUrl, url, title,
                                                MediaInfo.parseResolution(element.text()), durationMs, thumbnail));
                                    }
                                }
                            }
                        }
                        // Set after both paths have run, so every task from either path gets the
                        // same author.
                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).author = RemoteConfig.getAuthor(context);
                        }
                        // Returns here once the link check passed, even with an empty list; the
                        // code after this block runs only when that check failed.
                        return list;
                    }
                }
            }
            Pattern.compile(AppLogger.decode("")).matcher(html).find();
            Iterator<Element> iterator = doc.select(AppLogger.decode("")).iterator();
            while (iterator.hasNext()) {
                iterator.next();
            }
            list.size();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Scans regex matches in the HTML in order until capture group 1 starts with
     * RemoteConfig.videoUrlPrefix, then fetches that link through fetchPageSources, which fills
     * the list. With no qualifying match the loop returns the empty list. The fetch is a blocking
     * OkHttp call, so on Android this method cannot run on the main thread.
     */
    public static List<MediaInfo> parseRedirectedPage(Context context, String title, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        try {
            // Only the title is read from the parsed document; the links are found in the raw
            // HTML.
            String docTitle = Jsoup.parse(html).title();
            if (!TextUtils.isEmpty(docTitle)) {
                title = docTitle;
            }
            Matcher matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            String link;
            do {
                if (!matcher.find()) {
                    return list;
                }
                link = matcher.group(1);
                // The prefix is checked on every match, so RemoteConfig.load runs again for the
                // next match if it left the prefix empty.
                if (TextUtils.isEmpty(RemoteConfig.videoUrlPrefix)) {
                    RemoteConfig.load(context);
                }
            } while (!link.startsWith(RemoteConfig.videoUrlPrefix));
            // matcher.group(1) still refers to the last successful find, so it is the same value
            // as link.
            fetchPageSources(matcher.group(1), list, url, title);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Finds the first element whose fixed attribute equals value and returns its content
     * attribute. It returns "" when nothing matches, when the first match has no content attribute
     * or when anything throws, so callers can test with TextUtils.isEmpty and never get null. Only
     * the first match is consulted, even if a later one has content.
     */
    public static String getXmlText(Document doc, String value) {
        try {
            String attribute = AppLogger.decode("");
            Objects.requireNonNull(doc);
            // Collects every match in document order; items.get(0) below is the earliest one.
            ArrayList items = Collector.collect(new Evaluator.AttributeWithValue(attribute, value), doc);
            if (items.size() <= 0) {
                return "";
            }
            Node item = (Element) items.get(0);
            if (item.hasAttr("content")) {
                return item.attr("content");
            }
            return "";
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Takes a numeric id from pageUrl, or from url when that gives 0, builds Twitter SDK auth from
     * a consumer key and secret held in RemoteConfig2, initializes the SDK and asks its statuses
     * service for that id. ApiTask receives the asynchronous reply together with the list and
     * listener. When no activity is tracked, no id is found or setup throws, onFound is called at
     * once with the empty list.
     */
    public static void fetchTweetMedia(Context context, String title, String url, String pageUrl, TaskListener listener) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        if (ActivityTracker.listener != null) {
            // parseTweetId returns 0 when the URL has no usable id segment, which is what the
            // fallback and the check below test.
            long tweetId = parseTweetId(pageUrl);
            if (tweetId == 0L) {
                tweetId = parseTweetId(url);
            }
            if (tweetId != 0L) {
                try {
                    // The application context is used for the SDK config, while the tracked
                    // activity is used only to read configuration.
                    Context applicationContext = context.getApplicationContext();
                    Activity keyActivity = ((ActivityTracker.TrackerListener) ActivityTracker.listener).activity;
                    // The key is looked up in the cached field, then read from ad config and
                    // stored back in the field by the assignment inside the condition, and only
                    // when both are empty does loadTwitterKeys run.
                    if (TextUtils.isEmpty(RemoteConfig2.twitterKey)
                            && TextUtils.isEmpty(RemoteConfig2.twitterKey = app.ads.util.AdHelper.getConfigString(keyActivity, AppLogger.decode(""), ""))) {
                        RemoteConfig2.loadTwitterKeys(keyActivity);
                    }
                    String consumerKey = RemoteConfig2.twitterKey;
                    Activity secretActivity = ((ActivityTracker.TrackerListener) ActivityTracker.listener).activity;
                    // Same lookup order for the secret: cached field, ad config value stored back,
                    // then loadTwitterKeys.
                    if (TextUtils.isEmpty(RemoteConfig2.twitterSecret)
                            && TextUtils.isEmpty(RemoteConfig2.twitterSecret = app.ads.util.AdHelper.getConfigString(secretActivity, AppLogger.decode(""), ""))) {
                        RemoteConfig2.loadTwitterKeys(secretActivity);
                    }
                    String consumerSecret = RemoteConfig2.twitterSecret;
                    com.twitter.sdk.android.core.TwitterAuthConfig authConfig = new com.twitter.sdk.android.core.TwitterAuthConfig(consumerKey, consumerSecret);
                    com.twitter.sdk.android.core.TwitterConfig config = new com.twitter.sdk.android.core.TwitterConfig.Builder(applicationContext).twitterAuthConfig(authConfig).build();
                    // one-time initialisation of the Twitter client
                    com.twitter.sdk.android.core.Twitter.initialize(config);
                    // The API client is obtained after initialize, since TwitterCore needs the SDK
                    // set up with the auth config built above.
                    StatusesService statusesService = com.twitter.sdk.android.core.TwitterCore.getInstance().getApiClient().getStatusesService();
                    // The three optional request flags are passed as null; ApiTask later fills
                    // list and calls the listener from the callback.
                    statusesService.show(tweetId, null, null, null)
                            .enqueue(new ApiTask(url, title, list, listener));
                    // Returns so that on this path only ApiTask reports to the listener, and
                    // onFound below is not called a second time.
                    return;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        ((CoreService.MediaFoundListener) listener).onFound(list);
    }

    /**
     * Downloads pageUrl synchronously with 30-second connect and read timeouts and the WebView
     * cookies stored for url. From the body it takes a thumbnail after a marker up to the next
     * ')', may replace pageUrl from a regex capture, and parses a DOTALL script capture from its
     * first '{' as a player config whose nested sources array is turned into tasks by
     * buildSourceFromJson. Failures and non-2xx responses are caught and leave the list with
     * whatever was added before them.
     */
    public static void fetchPageSources(String pageUrl, List<MediaInfo> list, String url, String title) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            builder.connectTimeout(30000L, unit);
            builder.readTimeout(30000L, unit);
            // retryOnConnectionFailure lets OkHttp retry a failed connection attempt once more on
            // its own.
            builder.retryOnConnectionFailure(true);
            // Cookies are read for url rather than pageUrl; a null result means no cookies are
            // stored, and the Cookie header is then left out.
            String cookie = CookieManager.getInstance().getCookie(url);
            OkHttpClient client = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(pageUrl);
            if (cookie != null) {
                requestBuilder.addHeader("Cookie", cookie);
            }
            // execute blocks the calling thread until the response arrives or a 30-second timeout
            // throws into the catch below.
            Response response = (client.newCall(requestBuilder.build())).execute();
            if (response.isSuccessful()) {
                // string() reads the whole body into memory before any scanning starts.
                String body = response.body().string();
                String thumbnail = "";
                int markerIndex = body.indexOf(AppLogger.decode(""));
                // indexOf gives -1 when the marker is absent; the > 0 test also treats a marker at
                // index 0 as absent.
                if (markerIndex > 0 && markerIndex < body.length()) {
                    // The second search starts at markerIndex, so only a URL prefix after the
                    // marker counts.
                    int urlIndex = body.indexOf(AppLogger.decode(""), markerIndex);
                    if (urlIndex > 0 && urlIndex < body.length()) {
                        // the thumbnail url ends at the next ')'
                        int endIndex = body.indexOf(41, urlIndex);
                        if (endIndex > 0 && endIndex < body.length()) {
                            // Skips a fixed prefix length past urlIndex and stops before the ')';
                            // for urlIndex 100, a 5-character prefix and ')' at 140 it takes
                            // characters 105 to 139.
                            thumbnail = body.substring(urlIndex + AppLogger.decode("").length(), endIndex);
                        }
                    }
                }
                Matcher matcher = Pattern.compile(AppLogger.decode("")).matcher(body);
                if (matcher.find()) {
                    // When the capture is present, this replaced value is what each task's pageUrl
                    // is set to below.
                    pageUrl = matcher.group(1);
                }
                // Flag 32 is Pattern.DOTALL, so '.' also matches line breaks and the capture can
                // span a multi-line script.
                Matcher configMatcher = Pattern.compile(AppLogger.decode(""), 32)
                        .matcher(body);
                if (configMatcher.find()) {
                    String script = configMatcher.group(1);
                    // the player config starts at the first '{'
                    int jsonStart = script.indexOf(123);
                    // A '{' at index 0 is ignored by the > 0 test, so a capture that starts with
                    // the object itself adds nothing.
                    if (jsonStart > 0 && jsonStart < script.length()) {
                        // getJSONObject and getJSONArray throw for a missing key, and the outer
                        // catch then ends the method with no tasks added from this config.
                        JSONArray sourcesArray = new JSONObject(script.substring(jsonStart))
                                .getJSONObject(AppLogger.decode("")).getJSONObject(AppLogger.decode(""))
                                .getJSONArray(AppLogger.decode(""));
                        for (int i = 0; i < sourcesArray.length(); i++) {
                            // Duration is passed as 0 here; buildSourceFromJson returns null for
                            // an entry with no usable URL, and such entries are skipped.
                            MediaInfo task = buildSourceFromJson(sourcesArray.getJSONObject(i), url, title, 0, thumbnail);
                            if (task != null) {
                                task.pageUrl = pageUrl;
                                list.add(task);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads an HLS playlist synchronously with the WebView cookies for url and scans every
     * line starting with '#' that mentions PROGRESSIVE-URI. Within its comma-separated attributes,
     * RESOLUTION gives the number after its last separator and PROGRESSIVE-URI gives the URL with
     * a fixed prefix and the final character removed. A variant is added only when its URL is
     * non-empty and the list holds no task of the same non-zero height, so entries already in the
     * list also suppress matching variants.
     */
    public static void fetchHlsVariants(String playlistUrl, List<MediaInfo> list, String url, String title, int durationMs, String thumbnail) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            TimeUnit unit = TimeUnit.MILLISECONDS;
            builder.connectTimeout(30000L, unit);
            builder.readTimeout(30000L, unit);
            builder.retryOnConnectionFailure(true);
            String cookie = CookieManager.getInstance().getCookie(url);
            OkHttpClient client = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(playlistUrl);
            if (cookie != null) {
                requestBuilder.addHeader("Cookie", cookie);
            }
            Response response = (client.newCall(requestBuilder.build())).execute();
            if (response.isSuccessful()) {
                // Splitting on "\n" alone leaves any '\r' at the end of each line, which stays on
                // the last attribute of that line.
                for (String line : response.body().string().split("\n")) {
                    if (line.startsWith("#") && line.contains("PROGRESSIVE-URI")) {
                        String fileUrl = "";
                        // Attributes are split on every comma, so each one is scanned
                        // independently for its name prefix.
                        String[] attributes = line.split(",");
                        int length = attributes.length;
                        int resolution = 0;
                        for (int j = 0; j < length; j++) {
                            String attribute = attributes[j];
                            if (attribute.startsWith("RESOLUTION")) {
                                try {
                                    // A parse failure is caught and leaves resolution at 0, which
                                    // then bypasses the duplicate check below.
                                    resolution = Integer.parseInt(attribute.substring(attribute.lastIndexOf("") + 1, attribute.length()));
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } else if (attribute.startsWith("PROGRESSIVE-URI")) {
                                fileUrl = attribute.substring(AppLogger.decode("").length(), attribute.length() - 1);
                            }
                        }
                        // add the variant only if no entry with this resolution exists yet
                        Iterator<MediaInfo> iterator = list.iterator();
                        // Acts as a search: it ends with found = 1 at the first existing task of
                        // equal non-zero height, or found = 0 after the last task, and the break
                        // below runs once either way.
                        while (true) {
                            int found;
                            if (!iterator.hasNext()) {
                                found = 0;
                            } else {
                                MediaInfo existing = iterator.next();
                                // With resolution 0 every existing task is passed over, so a
                                // variant without a readable resolution is always added when it
                                // has a URL.
                                if (resolution == 0) {
                                    continue;
                                }
                                int existingResolution = existing.height;
                                // Existing tasks of height 0 never count as duplicates.
                                if (existingResolution == 0 || resolution != existingResolution) {
                                    continue;
                                }
                                found = 1;
                            }
                            if (found == 0 && !TextUtils.isEmpty(fileUrl)) {
                                MediaInfo task = ClipboardUtil.newVideoTask(fileUrl, url, title, resolution, durationMs, thumbnail);
                                // The title is set again on the task only when it is non-empty,
                                // otherwise newVideoTask's value stays.
                                if (!TextUtils.isEmpty(title)) {
                                    task.title = title;
                                }
                                list.add(task);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns a LongCounter over a private AtomicLong that starts at 0; add and value can be
     * called from several threads without losing updates.
     */
    public static LongCounter createLongCounter() {
        final AtomicLong counter = new AtomicLong();
        return new LongCounter() {
            public void add(long delta) { counter.getAndAdd(delta); }
            public long value() { return counter.get(); }
        };
    }

    /**
     * Wraps the shared empty runnable, so disposing the result runs nothing and only marks it as
     * disposed.
     */
    public static io.reactivex.disposables.Disposable createEmptyDisposable() {
        Runnable emptyRunnable = io.reactivex.internal.functions.Functions.EMPTY_RUNNABLE;
        return Disposables.fromRunnable(emptyRunnable);
    }

    /**
     * Reads a list under key from a JSON-derived map and converts each entry to a gRPC
     * Status.Code. Numbers, which JSON parsing gives as Double, must be integral and map back to
     * the same code value; strings must be an exact enum constant name such as "UNAVAILABLE". A
     * missing key gives null, an empty list gives an empty set, duplicates collapse in the
     * EnumSet, and any other entry type raises VerifyException.
     */
    public static Set<Status.Code> parseStatusCodes(Map<String, ?> methodConfig, String key) {
        List codes = JsonUtil.getList(methodConfig, key);
        if (codes == null) {
            return null;
        }
        EnumSet statusSet = EnumSet.noneOf(Status.Code.class);
        for (Object code : codes) {
            Status.Code statusCode;
            if (code instanceof Double) {
                Double value = (Double) code;
                int intValue = value.intValue();
                double doubleValue = value;
                boolean valid = true;
                // e.g. 14.0 passes and maps to UNAVAILABLE, while 14.5 fails the integral check
                // with IllegalArgumentException.
                com.google.common.base.Preconditions.checkArgument(intValue == doubleValue, "Status code %s is not integral", code);
                statusCode = Status.fromCodeValue(intValue).getCode();
                // Status.fromCodeValue maps an out-of-range number to UNKNOWN, whose value 2
                // differs from the input, so e.g. 99 is rejected here.
                if (statusCode.value() != value.intValue()) {
                    valid = false;
                }
                com.google.common.base.Preconditions.checkArgument(valid, "Status code %s is not valid", code);
            } else {
                if (!(code instanceof String)) {
                    throw new com.google.common.base.VerifyException("Can not convert status code " + code + " to Status.Code, because its type is "
                            + String.valueOf(code.getClass()));
                }
                try {
                    // valueOf is case-sensitive, so "unavailable" fails and is rethrown as
                    // VerifyException with the original cause.
                    statusCode = Status.Code.valueOf((String) code);
                } catch (IllegalArgumentException e) {
                    throw new com.google.common.base.VerifyException("Status code " + code + " is not valid", e);
                }
            }
            statusSet.add(statusCode);
        }
        // The EnumSet keeps codes in enum order, not list order, and the wrapper stops callers
        // from changing it.
        return Collections.unmodifiableSet(statusSet);
    }

    /**
     * Returns the loadBalancingConfig list when the key is present, after checking that each
     * element is a JSON object. Only when that yields nothing is the loadBalancingPolicy string
     * used, lower-cased with Locale.ROOT and paired with an empty config, e.g. "ROUND_ROBIN"
     * becomes {round_robin={}}. The result is unmodifiable and empty when neither key gives an
     * entry.
     */
    public static List<Map<String, ?>> parseLoadBalancingConfigs(Map<String, ?> serviceConfig) {
        ArrayList lbConfigs = new ArrayList<>();
        if (serviceConfig.containsKey("loadBalancingConfig")) {
            List nativeLbConfigs = JsonUtil.getList(serviceConfig, "loadBalancingConfig");
            if (nativeLbConfigs == null) {
                nativeLbConfigs = null;
            } else {
                JsonUtil.checkObjectList(nativeLbConfigs);
            }
            lbConfigs.addAll(nativeLbConfigs);
        }
        // A non-empty config list takes precedence, so the policy string is ignored whenever the
        // list has entries.
        if (lbConfigs.isEmpty()) {
            String loadBalancingPolicy = JsonUtil.getString(serviceConfig, "loadBalancingPolicy");
            if (loadBalancingPolicy != null) {
                lbConfigs.add(Collections.singletonMap(loadBalancingPolicy.toLowerCase(Locale.ROOT), Collections.emptyMap()));
            }
        }
        return Collections.unmodifiableList(lbConfigs);
    }

    /**
     * On Android, detected by looking up android.app.Application through classLoader without
     * initializing it, each hardcoded class is built through its public no-argument constructor.
     * Elsewhere ServiceLoader is used with classLoader, falling back to the default loader when
     * that finds nothing. Providers whose isAvailable is false are dropped and the rest are sorted
     * by descending priority into an unmodifiable list.
     */
    public static <T> List<T> loadProviders(Class<T> type, Iterable<Class<?>> hardcoded, ClassLoader classLoader, InternalServiceProviders.PriorityAccessor<T> priorityAccessor) {
        int isAndroid = 0;
        try {
            // The false argument loads the class without running its static initializers; failure
            // to find it leaves isAndroid at 0.
            Class.forName("android.app.Application", false, classLoader);
            isAndroid = 1;
        } catch (Exception e) {}
        Iterable candidates;
        if (isAndroid != 0) {
            ArrayList instances = new ArrayList<>();
            candidates = instances;
            for (Class<?> candidate : hardcoded) {
                Object instance = candidate;
                try {
                    instance = candidate.asSubclass(type).getConstructor().newInstance();
                } catch (Throwable e) {
                    // A class that is not a subtype of type or cannot be constructed aborts the
                    // whole load with ServiceConfigurationError carrying the cause.
                    throw new ServiceConfigurationError(String.format("Provider %s could not be instantiated %s",
                            candidate.getName(), e), e);
                }
                instances.add(instance);
            }
        } else {
            ServiceLoader serviceLoader = ServiceLoader.load(type, classLoader);
            candidates = serviceLoader;
            if (!serviceLoader.iterator().hasNext()) {
                // ServiceLoader.load(type) searches the thread context class loader instead of the
                // given one.
                candidates = ServiceLoader.load(type);
            }
        }
        ArrayList providers = new ArrayList<>();
        for (Object candidate : candidates) {
            // Availability is checked before sorting, so an unavailable provider is dropped
            // whatever its priority.
            if (!priorityAccessor.isAvailable((T) candidate)) {
                continue;
            }
            providers.add(candidate);
        }
        // reverseOrder turns the ascending priority comparison into descending, so priority 10
        // comes before 5; Collections.sort is stable, so equal priorities keep discovery order.
        Collections.sort(providers, Collections.reverseOrder((Object p1, Object p2) -> priorityAccessor.getPriority((T) p1) - priorityAccessor.getPriority((T) p2)));
        return Collections.unmodifiableList(providers);
    }

    /**
     * Takes title and uploader from meta lookups, then requires a duration match in the raw HTML
     * whose capture, after some substrings are removed and the rest is split, is read as minutes
     * and seconds. Each selected link element with a non-empty URL attribute becomes a task, at
     * 480 when its resolution attribute is absent, and every task's author is then set from a
     * DownloadSettings value. Without the duration match the list is returned empty.
     */
    public static List<MediaInfo> parseTitledSources(Context context, String title, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        Document doc;
        String uploader;
        Matcher matcher;
        try {
            doc = Jsoup.parse(html);
            String metaTitle = getXmlText(doc, "title");
            if (!TextUtils.isEmpty(metaTitle)) {
                title = metaTitle;
            }
            uploader = getXmlText(doc, AppLogger.decode(""));
            matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            if (!matcher.find()) {
                Iterator<Element> iterator = doc.select(AppLogger.decode("")).iterator();
                while (iterator.hasNext()) {
                    iterator.next();
                }
                return list;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return list;
        }
        int durationMs;
        try {
            String[] timeSplit = matcher.group(1).replace(AppLogger.decode(""), "").replace(AppLogger.decode(""), "")
                    .replace(AppLogger.decode(""), "").split("");
            // e.g. parts "3" and "25" give (3*60+25)*1000 = 205000; a missing or non-numeric part
            // throws and leaves the duration at 0 while links are still collected.
            durationMs = (Integer.parseInt(timeSplit[0]) * 60 + Integer.parseInt(timeSplit[1])) * 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
            durationMs = 0;
        }
        try {
            Iterator<Element> iterator = doc.select(AppLogger.decode("")).iterator();
            while (iterator.hasNext()) {
                Node link = (Element) iterator.next();
                if (link != null) {
                    String fileUrl = link.attr(AppLogger.decode(""));
                    // 480 is the default height for a link without the resolution attribute.
                    int resolution = link.hasAttr(AppLogger.decode("")) ? MediaInfo.parseResolution(link.attr(AppLogger.decode(""))) : 480;
                    if (!TextUtils.isEmpty(fileUrl)) {
                        list.add(ClipboardUtil.newVideoTask(fileUrl, url, title, resolution, durationMs, uploader));
                    }
                }
            }
            for (int i = 0; i < list.size(); i++) {
                // Every task gets the same author value, read once per task from DownloadSettings.
                list.get(i).author = DownloadSettings.getSetting(context, AppLogger.decode(""));
            }
            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Stores the first (time, progress) sample for a task and replaces it only after more than
     * 6000 ms, so estimateSpeed measures against a baseline up to about six seconds old. e.g. a
     * sample at t=0 stays when called again at t=4000 and moves to the new time and progress at
     * t=7000. An empty taskId is ignored.
     */
    public static void recordSpeedSample(String taskId, long progress) {
        if (!TextUtils.isEmpty(taskId)) {
            if (speedSamples == null) {
                speedSamples = new HashMap<>(3);
            }
            LongPair pair = speedSamples.get(taskId);
            if (pair == null) {
                speedSamples.put(taskId, new LongPair(System.currentTimeMillis(), progress));
            } else if (System.currentTimeMillis() - pair.first > 6000L) {
                pair.first = System.currentTimeMillis();
                pair.second = progress;
            }
        }
    }

    /**
     * Needs a duration capture and a non-empty token capture from the HTML, then reads a token
     * value from the WebView cookie for url and posts a form to RemoteConfig.postUrl with
     * 10-second timeouts. The reply is parsed as JSON, and a JSON array of quality descriptors
     * kept in DownloadSettings.cachedString names the reply field for each quality. URLs with a
     * fixed prefix become tasks at the descriptor's height, 240 by default.
     */
    public static List<MediaInfo> parseCookieLinks(Context context, String defTitle, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            String metaTitle = getXmlText(doc, AppLogger.decode(""));
            String title = !TextUtils.isEmpty(metaTitle) ? metaTitle : defTitle;
            // The uploader value is passed through ensureAbsoluteUrl, so an empty meta value stays
            // "".
            String uploader = ensureAbsoluteUrl(getXmlText(doc, AppLogger.decode("")));
            Matcher matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            if (matcher.find()) {
                String durationText = matcher.group(1);
                if (!TextUtils.isEmpty(durationText)) {
                    int durationMs = parseDurationMillis(durationText);
                    Matcher tokenMatcher = Pattern.compile(AppLogger.decode("")).matcher(html);
                    if (tokenMatcher.find()) {
                        String token = tokenMatcher.group(1);
                        if (!TextUtils.isEmpty(token)) {
                            String csrfToken = "";
                            String cookie = CookieManager.getInstance().getCookie(url);
                            if (cookie != null && !cookie.isEmpty()) {
                                // Splits the cookie string into pairs and takes the text after the
                                // separator in the first pair that contains the name; a pair
                                // without that part makes [1] throw, and the outer catch returns
                                // the list.
                                String[] cookieParts = cookie.split(AppLogger.decode(""));
                                for (int i = 0; i < cookieParts.length; i++) {
                                    if (cookieParts[i].contains(AppLogger.decode(""))) {
                                        csrfToken = cookieParts[i].split(AppLogger.decode(""))[1];
                                        break;
                                    }
                                }
                            }
                            OkHttpClient.Builder builder = new OkHttpClient.Builder();
                            TimeUnit unit = TimeUnit.MILLISECONDS;
                            builder.connectTimeout(10000L, unit);
                            builder.readTimeout(10000L, unit);
                            builder.writeTimeout(10000L, unit);
                            OkHttpClient client = builder.build();
                            FormBody formBody;
                            // With a cookie token the form gets a third field carrying it, and the
                            // request below also gets a second header with the same token; without
                            // it only two fields and one header are sent.
                            if (!TextUtils.isEmpty(csrfToken)) {
                                FormBody.Builder formBuilder = new FormBody.Builder();
                                formBuilder.add(AppLogger.decode(""), token);
                                formBuilder.add(AppLogger.decode(""), AppLogger.decode(""));
                                formBuilder.add(AppLogger.decode(""), csrfToken);
                                formBody = formBuilder.build();
                            } else {
                                FormBody.Builder formBuilder = new FormBody.Builder();
                                String tokenName = AppLogger.decode("");
                                Objects.requireNonNull(token, "value == null");
                                formBuilder.add(tokenName, token);
                                String extraName = AppLogger.decode("");
                                String extraValue = AppLogger.decode("");
                                formBuilder.add(extraName, extraValue);
                                formBody = formBuilder.build();
                            }
                            Request request;
                            if (!TextUtils.isEmpty(csrfToken)) {
                                Request.Builder requestBuilder = new Request.Builder();
                                // postUrl is loaded from remote config only while it is still
                                // empty.
                                if (TextUtils.isEmpty(RemoteConfig.postUrl)) {
                                    RemoteConfig.load(context);
                                }
                                requestBuilder.url(RemoteConfig.postUrl);
                                requestBuilder.method("POST", formBody);
                                String urlHeader = AppLogger.decode("");
                                // The original page url is sent as a request header value.
                                requestBuilder.addHeader(urlHeader, url);
                                String tokenHeader = AppLogger.decode("");
                                requestBuilder.addHeader(tokenHeader, csrfToken);
                                request = requestBuilder.build();
                            } else {
                                Request.Builder requestBuilder = new Request.Builder();
                                if (TextUtils.isEmpty(RemoteConfig.postUrl)) {
                                    RemoteConfig.load(context);
                                }
                                requestBuilder.url(RemoteConfig.postUrl);
                                requestBuilder.method("POST", formBody);
                                String urlHeader = AppLogger.decode("");
                                requestBuilder.addHeader(urlHeader, url);
                                request = requestBuilder.build();
                            }
                            // A blocking call; a timeout or connection failure throws into the
                            // outer catch and returns the empty list.
                            Response response = (client.newCall(request)).execute();
                            if (response.isSuccessful()) {
                                String body = response.body().string();
                                JSONObject json = new JSONObject(body);
                                // The descriptor array is read from ad config once, with a
                                // fallback value, and cached in a static field for later calls.
                                if (TextUtils.isEmpty(DownloadSettings.cachedString)) {
                                    DownloadSettings.cachedString = app.ads.util.AdHelper.getConfigString(context, AppLogger.decode(""),
                                            AppLogger.decode(""));
                                }
                                String scriptString = DownloadSettings.cachedString;
                                JSONArray qualityKeys = new JSONArray(scriptString);
                                for (int i = 0; i < qualityKeys.length(); i++) {
                                    // getString throws when a descriptor names a field absent from
                                    // the reply, which ends the loop through the outer catch and
                                    // keeps tasks already added.
                                    String fileUrl = json.getString(qualityKeys.getJSONObject(i)
                                            .optString(AppLogger.decode("")));
                                    try {
                                        // If the field holds a JSON array string its first element
                                        // is used; a plain URL fails to parse and is kept as it
                                        // was.
                                        JSONArray fileUrls = new JSONArray(fileUrl);
                                        fileUrl = fileUrls.get(0).toString();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    if (!TextUtils.isEmpty(fileUrl) && fileUrl.startsWith(AppLogger.decode(""))) {
                                        list.add(ClipboardUtil.newVideoTask(fileUrl, url, title,
                                                qualityKeys.getJSONObject(i).optInt(AppLogger.decode(""), 240), durationMs, uploader));
                                    }
                                }
                            }
                        }
                    }
                    // Returns here whenever the duration text was non-empty, whether or not any
                    // task was added.
                    return list;
                }
            }
            Pattern.compile(AppLogger.decode("")).matcher(html).find();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Computes (currentProgress - stored progress) divided by elapsed ms against the sample
     * recordSpeedSample kept, rounds it and multiplies by 1024. It returns 0 for an empty or
     * unknown id, a zero timestamp or zero elapsed time. e.g. 500000 more units after 2000 ms
     * gives 250 per ms, returned as 256000.
     */
    public static long estimateSpeed(String taskId, long currentProgress) {
        boolean empty = TextUtils.isEmpty(taskId);
        long speed = 0L;
        if (empty) {
            return 0L;
        }
        if (speedSamples == null) {
            speedSamples = new HashMap<>(3);
        }
        LongPair pair = speedSamples.get(taskId);
        if (pair == null) {
            return 0L;
        }
        if (pair.first != 0L) {
            long elapsed = System.currentTimeMillis() - pair.first;
            if (elapsed != 0L) {
                // The + 0.5 before the cast rounds a positive rate to the nearest whole number,
                // e.g. 2.6 becomes 3 and 2.4 becomes 2.
                speed = (long) ((currentProgress - pair.second) * 1.0 / elapsed + 0.5);
            }
        }
        return speed * 1024L;
    }

    /**
     * Maps a gRPC Context to a Status: null when it is not cancelled, CANCELLED when there is no
     * cause, DEADLINE_EXCEEDED for a TimeoutException, and otherwise the status that
     * Status.fromThrowable finds in the cause chain, with the cause attached. A throwable with no
     * status in its chain is reported as CANCELLED rather than UNKNOWN.
     */
    public static Status statusFromCancelled(io.grpc.Context context) {
        com.google.common.base.Preconditions.checkNotNull(context, "context must not be null");
        if (!context.isCancelled()) {
            return null;
        }
        Throwable cause = context.cancellationCause();
        if (cause == null) {
            return Status.CANCELLED.withDescription("io.grpc.Context was cancelled without error");
        }
        if (cause instanceof TimeoutException) {
            return Status.DEADLINE_EXCEEDED.withDescription(cause.getMessage()).withCause(cause);
        }
        Status status = Status.fromThrowable(cause);
        // fromThrowable returns UNKNOWN with the throwable itself as cause when no status
        // exception is in its chain; only that case is turned into CANCELLED, while an UNKNOWN
        // found inside the chain keeps its code.
        if (Status.Code.UNKNOWN.equals(status.getCode()) && status.getCause() == cause) {
            return Status.CANCELLED.withDescription("Context cancelled").withCause(cause);
        }
        return status.withCause(cause);
    }

    /**
     * Returns a type-3 item at position only when the status saver flag in ad config is "1", an
     * empty value counting as "1", and WhatsAppHelper.isInstalled is true. A null context makes
     * the flag false, so null is returned without reading config.
     */
    public static WebsiteItem getWhatsAppSite(Context context, int position) {
        String currentConfig = RemoteConfig2.cachedDontShowMainGate;
        boolean enabled;
        if (context == null) {
            enabled = false;
        } else {
            String value = app.ads.util.AdHelper.getAdConfigValue("is_enable_status_saver", "1");
            if (TextUtils.isEmpty(value)) {
                value = "1";
            }
            // Logs the flag name followed by true or false at error level each time a context is
            // given.
            Log.e("alex_splash",
                    new StringBuilder("is_enable_status_saver").append(String.valueOf(value.equals("1"))).toString());
            enabled = value.equals("1");
        }
        if (enabled && WhatsAppHelper.isInstalled(context)) {
            return new WebsiteItem("WhatsApp", position, 3);
        }
        return null;
    }

    /**
     * Handles a source that is a Callable directly: it calls it, maps the value to a Publisher and
     * subscribes subscriber to that publisher, or emits the publisher's single value itself when
     * it is a Callable too. A null value at either stage completes the subscriber without items,
     * and a non-fatal exception is delivered as onError. Returns true when the source was handled
     * here and false when the caller must subscribe the usual way.
     */
    public static <T, R> boolean subscribeFromCallable(org.reactivestreams.Publisher<T> source, org.reactivestreams.Subscriber<? super R> subscriber,
            io.reactivex.functions.Function<? super T, ? extends org.reactivestreams.Publisher<? extends R>> mapper) {
        io.reactivex.internal.subscriptions.EmptySubscription emptySubscription = io.reactivex.internal.subscriptions.EmptySubscription.INSTANCE;
        if (source instanceof Callable) {
            Object value;
            try {
                value = ((Callable) source).call();
            } catch (Throwable ex) {
                // rethrowFatal lets VirtualMachineError, ThreadDeath and LinkageError escape; any
                // other throwable goes to onError below.
                rethrowFatal(ex);
                // Reactive Streams requires onSubscribe before onError or onComplete, so an empty
                // subscription is sent first.
                subscriber.onSubscribe(emptySubscription);
                subscriber.onError(ex);
                return true;
            }
            if (value == null) {
                subscriber.onSubscribe(emptySubscription);
                subscriber.onComplete();
                return true;
            }
            org.reactivestreams.Publisher publisher;
            try {
                Object mapped = mapper.apply((T) value);
                // A null Publisher from the mapper throws NullPointerException here, which the
                // catch turns into onError.
                Objects.requireNonNull(mapped, "The mapper returned a null Publisher");
                publisher = (org.reactivestreams.Publisher) mapped;
            } catch (Throwable ex) {
                rethrowFatal(ex);
                subscriber.onSubscribe(emptySubscription);
                subscriber.onError(ex);
                return true;
            }
            if (publisher instanceof Callable) {
                Object result;
                try {
                    result = ((Callable) publisher).call();
                } catch (Throwable ex) {
                    rethrowFatal(ex);
                    subscriber.onSubscribe(emptySubscription);
                    subscriber.onError(ex);
                    return true;
                }
                if (result == null) {
                    subscriber.onSubscribe(emptySubscription);
                    subscriber.onComplete();
                    return true;
                }
                // ScalarSubscription emits the single result and completes once the subscriber
                // requests at least one item.
                subscriber.onSubscribe(new io.reactivex.internal.subscriptions.ScalarSubscription(subscriber, result));
            } else {
                publisher.subscribe(subscriber);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null when the name is already in RemoteConfig2's main gate list. Otherwise it
     * returns a type-5 item with a fixed start URL when the new-website flag in ad config is "1",
     * an empty value counting as "1"; a null context gives null.
     */
    public static WebsiteItem getTwitterSite(Context context, int position) {
        if (!RemoteConfig2.isInMainGateList(context, "Twitter")) {
            boolean enabled;
            if (context == null) {
                enabled = false;
            } else {
                String value = app.ads.util.AdHelper.getAdConfigValue("is_enable_new_website", "1");
                enabled = (TextUtils.isEmpty(value) ? "1" : value).equals("1");
            }
            if (enabled) {
                return new WebsiteItem("Twitter", position, "https://mobile.twitter.com", 5);
            }
        }
        return null;
    }

    /**
     * Converts each single-key map into an LbConfig of the policy name and its config object, e.g.
     * {pick_first={}} gives policy "pick_first" with an empty config. A map with zero or several
     * keys throws, null input returns null, and the result is unmodifiable.
     */
    public static List<ServiceConfigUtil.LbConfig> parseLoadBalancing(List<Map<String, ?>> lbConfigs) {
        if (lbConfigs == null) {
            return null;
        }
        ArrayList result = new ArrayList<>();
        for (Map<String, ?> lbConfig : lbConfigs) {
            if (lbConfig.size() != 1) {
                throw new RuntimeException(new StringBuilder("There are ").append(lbConfig.size())
                        .append(" fields in a LoadBalancingConfig object. Exactly one is expected. Config=").append(lbConfig)
                        .toString());
            }
            String policy = (String) ((Map.Entry) lbConfig.entrySet().iterator().next()).getKey();
            result.add(new ServiceConfigUtil.LbConfig(policy, JsonUtil.getObject(lbConfig, policy)));
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * For users whose premiumUserType is 0, reads a JSON array of groups from ad config, using a
     * different key when enableDebug is set. One random entry is picked per group, and an entry
     * with a package name that is not installed adds a type-4 item and logs an event with its
     * name. A parse error stops at that group and keeps the items already added.
     */
    public static ArrayList<WebsiteItem> getPromotionSites(Context context) {
        ArrayList<WebsiteItem> list = new ArrayList<>();
        if (UserSettings.getInstance(context).premiumUserType == 0) {
            try {
                String currentConfig = RemoteConfig2.cachedDontShowMainGate;
                String promotionJson = app.ads.util.AdHelper.getAdConfigValue(UserSettings.getInstance(context).enableDebug ? AppLogger.decode("")
                        : "gate_promotion", "");
                JSONArray groups = new JSONArray(promotionJson);
                for (int i = 0; i < groups.length(); i++) {
                    JSONArray group = groups.getJSONArray(i);
                    // A fresh Random picks one entry per group; nextInt throws for an empty group,
                    // and the catch then ends the loop.
                    JSONObject item = group.getJSONObject(new Random().nextInt(group.length()));
                    String name = item.optString(AppLogger.decode(""), "");
                    String packageName = item.optString(AppLogger.decode(""), "");
                    if (!TextUtils.isEmpty(packageName) && !app.ui.FormatUtils.isAppInstalled(context, packageName)) {
                        String iconUrl = item.optString(AppLogger.decode(""), "");
                        list.add(new WebsiteItem(name, packageName, iconUrl, 4));
                        DownloadFileUtils.logEvent(context, AppLogger.decode(""), AppLogger.decode("") + name);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return list;
    }

    /**
     * Builds a list dialog from an inflated layout with only the enabled actions, each row showing
     * the string resource stored in that action's priority field. It shows the dialog, sizes it
     * through setDialogSize and then attaches ActionListPicker with the same filtered list. An
     * empty title leaves the layout's own title text.
     */
    public static void showListDialog(Activity activity, String title, ListAction... actions) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View view = LayoutInflater.from(activity)
                .inflate(downloader.videodownloader.privatebrowser.R.layout.list_dialog, null);
        TextView titleView = view.findViewById(downloader.videodownloader.privatebrowser.R.id.dialog_title);
        ListView listView = view.findViewById(downloader.videodownloader.privatebrowser.R.id.dialog_list);
        ArrayAdapter adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1);
        // Filled only with enabled actions, so row positions in the adapter match positions in
        // this list.
        ArrayList list = new ArrayList<>(1);
        for (ListAction action : actions) {
            if (action.enabled) {
                list.add(action);
            }
        }
        for (ListAction action : (ArrayList<ListAction>) list) {
            adapter.add(activity.getString(action.priority));
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        listView.setAdapter(adapter);
        listView.setDivider(null);
        builder.setView(view);
        AlertDialog dialog = builder.show();
        setDialogSize(activity, dialog);
        // The listener gets the filtered list and the shown dialog, so a click at a row index maps
        // to the action that row displays.
        listView.setOnItemClickListener(new ActionListPicker(list, dialog));
    }

    /**
     * Sets the window width to the dialog_max_size dimension, capped at the screen width minus two
     * dialog_padding margins, and the height to WRAP_CONTENT (-2). e.g. a 400 px maximum on a 360
     * px screen with 16 px padding gives 360 - 32 = 328 px. A dialog without a window is left
     * unchanged.
     */
    public static void setDialogSize(Context context, Dialog dialog) {
        int width = Math.round(context.getResources()
                .getDimension(downloader.videodownloader.privatebrowser.R.dimen.dialog_max_size));
        // "window" is Context.WINDOW_SERVICE; getSize reports the display size in pixels into
        // point.
        Display defaultDisplay = ((WindowManager) context.getSystemService("window")).getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
        int maxWidth = point.x - Math.round(context.getResources()
                .getDimension(downloader.videodownloader.privatebrowser.R.dimen.dialog_padding)) * 2;
        if (width > maxWidth) {
            width = maxWidth;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(width, -2);
        }
    }

    /**
     * Reads duration, uploader and title from meta lookups, then two separate regex captures each
     * give at most one URL, the first stored at 720 and the second at 360, with two characters
     * removed from each end of the capture. Both, one or neither task may be added. The URL
     * trimming is outside any try block, so its exceptions reach the caller.
     */
    public static List<MediaInfo> parseDirectLinks(Context context, String defTitle, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        int durationMs;
        String uploader;
        String title;
        try {
            Document doc = Jsoup.parse(html);
            durationMs = parseSecondsToMillis(getXmlText(doc, AppLogger.decode("")));
            uploader = getXmlText(doc, AppLogger.decode(""));
            try {
                title = getXmlText(doc, AppLogger.decode(""));
            } catch (Exception ex) {
                ex.printStackTrace();
                TextUtils.isEmpty("");
                Pattern.compile(AppLogger.decode("")).matcher(html).find();
                Pattern.compile(AppLogger.decode("")).matcher(html).find();
                return list;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            TextUtils.isEmpty("");
            Pattern.compile(AppLogger.decode("")).matcher(html).find();
            Pattern.compile(AppLogger.decode("")).matcher(html).find();
            return list;
        }
        // An empty meta title falls back to defTitle before any task is built.
        if (TextUtils.isEmpty(title)) {
            title = defTitle;
        }
        Matcher matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
        if (matcher.find()) {
            String quoted = matcher.group(1);
            if (!TextUtils.isEmpty(quoted)) {
                // substring(2, length - 2) drops two characters at each end, e.g. a 10-character
                // capture keeps characters 2 to 7; a capture shorter than 4 characters throws
                // StringIndexOutOfBoundsException to the caller.
                list.add(ClipboardUtil.newVideoTask(quoted.substring(2, quoted.length() - 2), url, title, 720, durationMs, uploader));
            }
        }
        Matcher lowMatcher = Pattern.compile(AppLogger.decode("")).matcher(html);
        if (lowMatcher.find()) {
            String quoted = lowMatcher.group(1);
            if (!TextUtils.isEmpty(quoted)) {
                list.add(ClipboardUtil.newVideoTask(quoted.substring(2, quoted.length() - 2), url, title, 360, durationMs, uploader));
            }
        }
        return list;
    }

    /**
     * Parses a regex capture plus a suffix as a JSON array and reads its first object: a title
     * used when non-empty, a thumbnail, a duration in seconds and a nested files object with up to
     * three keys, added at 240, 360 and 480 in that order. A missing title, thumbnail, duration or
     * files key throws JSONException and adds nothing.
     */
    public static List parseQualityVariants(String title, String url, String html) {
        ArrayList list = new ArrayList<>();
        try {
            Matcher matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            if (matcher.find()) {
                String json = matcher.group(1);
                try {
                    JSONObject jsonObject = new JSONArray(json + AppLogger.decode("")).getJSONObject(0);
                    String jsonTitle = jsonObject.getString("title");
                    if (!TextUtils.isEmpty(jsonTitle)) {
                        title = jsonTitle;
                    }
                    String thumbnail = jsonObject.getString(AppLogger.decode(""));
                    // getInt reads whole seconds, e.g. 75 gives 75000 ms.
                    int durationMs = jsonObject.getInt("duration") * 1000;
                    JSONObject files = jsonObject.getJSONObject(AppLogger.decode(""))
                            .getJSONObject(AppLogger.decode(""));
                    if (files.has(AppLogger.decode(""))) {
                        list.add(ClipboardUtil.newVideoTask(files.getString(AppLogger.decode("")), url, title, 240, durationMs, thumbnail));
                    }
                    if (files.has(AppLogger.decode(""))) {
                        list.add(ClipboardUtil.newVideoTask(files.getString(AppLogger.decode("")), url, title, 360, durationMs,
                                thumbnail));
                    }
                    if (files.has(AppLogger.decode(""))) {
                        list.add(ClipboardUtil.newVideoTask(files.getString(AppLogger.decode("")), url, title, 480, durationMs,
                                thumbnail));
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Clears the DownloadManager tasks for url, reads a title and finds the media array either
     * directly or one nesting level down. Each item's video variants with content_type "video/mp4"
     * become tasks whose height comes from parseHeightFromUrl, and an item without video info but
     * with a matching type becomes a media task of kind 3. Any missing required key throws and
     * returns the tasks added before it.
     */
    public static List parseJsonVideoLinks(String defTitle, String url, String json) {
        ArrayList list = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(json);
            // Cleared right after the JSON parses, so a failure later in this method still leaves
            // url's earlier tasks removed.
            DownloadManager.getInstance().clearTasks(url);
            String title = object.getString(AppLogger.decode(""));
            if (TextUtils.isEmpty(title)) {
                title = defTitle;
            }
            String containerKey;
            // Which container key is used depends on whether the top-level object has a given key;
            // otherwise the object is replaced by a nested one first.
            if (object.has(AppLogger.decode(""))) {
                containerKey = AppLogger.decode("");
            } else {
                object = object.getJSONObject(AppLogger.decode(""));
                containerKey = AppLogger.decode("");
            }
            JSONArray mediaArray = object.getJSONObject(containerKey).getJSONArray(AppLogger.decode(""));
            // Declared outside the loop, so an item without a duration field reuses the value from
            // the previous video item.
            int durationMs = 0;
            for (int i = 0; i < mediaArray.length(); i++) {
                JSONObject media = mediaArray.getJSONObject(i);
                String thumbnail = media.getString(AppLogger.decode(""));
                if (media.has(AppLogger.decode(""))) {
                    JSONObject videoInfo = media.getJSONObject(AppLogger.decode(""));
                    if (videoInfo.has(AppLogger.decode(""))) {
                        durationMs = videoInfo.getInt(AppLogger.decode(""));
                    }
                    JSONArray variants = videoInfo.getJSONArray(AppLogger.decode(""));
                    for (int j = 0; j < variants.length(); j++) {
                        if (variants.getJSONObject(j).getString("content_type").equals("video/mp4")) {
                            String fileUrl = variants.getJSONObject(j).getString("url");
                            list.add(ClipboardUtil.newVideoTask(fileUrl, url, title, parseHeightFromUrl(fileUrl), durationMs, thumbnail));
                        }
                    }
                } else if (media.getString("type").equals(AppLogger.decode(""))) {
                    // Items with video info are never turned into media tasks; this branch covers
                    // only items without it whose type matches.
                    list.add(ClipboardUtil.newMediaTask(thumbnail, url, 3, AppLogger.decode(""), title));
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Returns the first capture of a pattern in url as an int, or the value
     * MediaInfo.parseResolution gives for "" when url is empty, nothing matches or the capture is
     * not numeric.
     */
    public static int parseHeightFromUrl(String url) {
        int defaultHeight = MediaInfo.parseResolution("");
        if (TextUtils.isEmpty(url)) {
            return defaultHeight;
        }
        try {
            Matcher matcher = Pattern.compile(AppLogger.decode("")).matcher(url);
            if (matcher.find()) {
                return Integer.parseInt(matcher.group(1));
            }
            return defaultHeight;
        } catch (Exception ex) {
            ex.printStackTrace();
            return defaultHeight;
        }
    }

    /**
     * Uses the document title when non-empty, takes a thumbnail from one regex capture or "" when
     * it is absent, and parses another capture plus a suffix as a JSON array of sources. Each
     * source with a non-empty URL becomes a task with its parsed resolution and zero duration; a
     * parse error keeps the tasks added before it.
     */
    public static List parseInlineSources(String title, String url, String html) {
        ArrayList list = new ArrayList<>();
        try {
            String docTitle = Jsoup.parse(html).title();
            if (!TextUtils.isEmpty(docTitle)) {
                title = docTitle;
            }
            Matcher matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            String thumbnail = matcher.find() ? matcher.group(1) : "";
            Matcher sourcesMatcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            if (sourcesMatcher.find()) {
                JSONArray sourcesArray = new JSONArray(sourcesMatcher.group(1) + AppLogger.decode(""));
                for (int i = 0; i < sourcesArray.length(); i++) {
                    String fileUrl = sourcesArray.getJSONObject(i).optString(AppLogger.decode(""));
                    if (!TextUtils.isEmpty(fileUrl)) {
                        list.add(ClipboardUtil.newVideoTask(fileUrl, url, title,
                                MediaInfo.parseResolution(sourcesArray.getJSONObject(i).optString(AppLogger.decode(""))), 0, thumbnail));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Takes title, uploader and a duration in seconds from meta lookups, then turns each selected
     * element into a task when its URL, lower-cased and trimmed, starts with a fixed prefix. A
     * missing resolution attribute gives 480. The URL is stored as read, without the trimming used
     * for the test.
     */
    public static List<MediaInfo> parseXmlTitledSources(Context context, String title, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            String metaTitle = getXmlText(doc, AppLogger.decode(""));
            if (!TextUtils.isEmpty(metaTitle)) {
                title = metaTitle;
            }
            String uploader = getXmlText(doc, AppLogger.decode(""));
            int durationMs = parseSecondsToMillis(getXmlText(doc, AppLogger.decode("")));
            Iterator<Element> iterator = doc.select(AppLogger.decode("")).iterator();
            while (iterator.hasNext()) {
                Node linkItem = (Element) iterator.next();
                if (linkItem != null) {
                    String fileUrl = linkItem.attr(AppLogger.decode(""));
                    int resolution = linkItem.hasAttr(AppLogger.decode("")) ? MediaInfo.parseResolution(linkItem.attr(AppLogger.decode(""))) : 480;
                    if (!TextUtils.isEmpty(fileUrl) && fileUrl.toLowerCase().trim().startsWith(AppLogger.decode(""))) {
                        list.add(ClipboardUtil.newVideoTask(fileUrl, url, title, resolution, durationMs, uploader));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Splits on ':' and reads two parts as m:ss or three as h:mm:ss, e.g. "1:02:03" gives
     * (3600+120+3)*1000 = 3723000. Other part counts, empty text and non-numeric parts, including
     * parts with spaces, give 0.
     */
    public static int parseDurationMillis(String timeText) {
        if (TextUtils.isEmpty(timeText)) {
            return 0;
        }
        try {
            String[] parts = timeText.split(":");
            if (parts.length == 2) {
                return (Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1])) * 1000;
            }
            if (parts.length == 3) {
                return (Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2])) * 1000;
            }
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    /**
     * Requires a duration capture, which after some text and the spaces are removed is split into
     * minutes and seconds. A DOTALL capture plus a suffix is then parsed as a player object, and
     * its URL, if non-empty, becomes one task at 480 with the player's thumbnail. Without the
     * duration match nothing is added.
     */
    public static List parseDurationSources(String defTitle, String url, String html) {
        ArrayList list = new ArrayList<>();
        String title;
        Matcher matcher;
        try {
            String docTitle = Jsoup.parse(html).title();
            title = !TextUtils.isEmpty(docTitle) ? docTitle : defTitle;
            matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            if (!matcher.find()) {
                Pattern.compile(AppLogger.decode(""), 32).matcher(html).find();
                return list;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return list;
        }
        int durationMs;
        try {
            String[] timeSplit = matcher.group(1).replace(AppLogger.decode(""), "").replace(" ", "").split(AppLogger.decode(""));
            // e.g. parts "2" and "10" give (2*60+10)*1000 = 130000; a parse failure leaves 0 and
            // the player is still read.
            durationMs = (Integer.parseInt(timeSplit[0]) * 60 + Integer.parseInt(timeSplit[1])) * 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
            durationMs = 0;
        }
        try {
            Matcher playerMatcher = Pattern.compile(AppLogger.decode(""), 32).matcher(html);
            if (playerMatcher.find()) {
                String playerString = playerMatcher.group(1);
                String suffix = AppLogger.decode("");
                JSONObject player = new JSONObject(playerString + suffix);
                String fileUrl = player.optString(AppLogger.decode(""));
                String thumbnail = player.optString(AppLogger.decode(""));
                if (!TextUtils.isEmpty(fileUrl)) {
                    list.add(ClipboardUtil.newVideoTask(fileUrl, url, title, 480, durationMs, thumbnail));
                }
            }
            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Takes title and uploader from meta lookups and turns each selected element with a non-empty
     * URL attribute into a zero-duration task, at 480 when the resolution attribute is missing.
     */
    public static List<MediaInfo> parseSimpleSources(Context context, String title, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            String metaTitle = getXmlText(doc, AppLogger.decode(""));
            if (!TextUtils.isEmpty(metaTitle)) {
                title = metaTitle;
            }
            String uploader = getXmlText(doc, AppLogger.decode(""));
            Iterator<Element> iterator = doc.select(AppLogger.decode("")).iterator();
            while (iterator.hasNext()) {
                Node source = (Element) iterator.next();
                if (source != null) {
                    String fileUrl = source.attr(AppLogger.decode(""));
                    int resolution = source.hasAttr(AppLogger.decode("")) ? MediaInfo.parseResolution(source.attr(AppLogger.decode(""))) : 480;
                    if (!TextUtils.isEmpty(fileUrl)) {
                        list.add(ClipboardUtil.newVideoTask(fileUrl, url, title, resolution, 0, uploader));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Reads a player JSON: duration in seconds, a poster from poster_url or else the first
     * non-empty value in posters, and a title that falls back to defTitle. After clearing url's
     * tasks it adds "video/mp4" entries from the quality keys 144 through 1080 in ascending order.
     * Only when none were added is the auto list searched for the first HLS entry, expanded
     * synchronously by fetchHlsVariants.
     */
    public static List parseJsonQualities(String defTitle, String url, String json) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        try {
            JSONObject playerData = new JSONObject(json);
            int durationMs = playerData.optInt("duration") * 1000;
            String poster = playerData.optString("poster_url");
            if (TextUtils.isEmpty(poster) && playerData.has("posters")) {
                JSONObject posters = playerData.optJSONObject("posters");
                Iterator<String> keys = posters.keys();
                // Stops at the first non-empty poster in the object's key order.
                while (keys.hasNext()) {
                    poster = posters.optString(keys.next());
                    if (!TextUtils.isEmpty(poster)) {
                        break;
                    }
                }
            }
            String title = playerData.optString("title");
            if (TextUtils.isEmpty(title)) {
                title = defTitle;
            }
            // Cleared only after the header fields have parsed, so input that is not a JSON object
            // leaves existing tasks in place.
            DownloadManager.getInstance().clearTasks(url);
            JSONObject qualities = playerData.getJSONObject("qualities");
            if (qualities.has("144")) {
                JSONArray jsonArray = qualities.getJSONArray("144");
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).getString("type").equals("video/mp4")) {
                        // Key "144" is stored with height 160.
                        list.add(ClipboardUtil.newVideoTask(jsonArray.getJSONObject(i).getString("url"), url, title, 160, durationMs, poster));
                    }
                }
            }
            if (qualities.has("240")) {
                JSONArray jsonArray = qualities.getJSONArray("240");
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).getString("type").equals("video/mp4")) {
                        list.add(ClipboardUtil.newVideoTask(jsonArray.getJSONObject(i).getString("url"), url, title, 240, durationMs, poster));
                    }
                }
            }
            if (qualities.has("380")) {
                JSONArray jsonArray = qualities.getJSONArray("380");
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).getString("type").equals("video/mp4")) {
                        // Key "380" is stored with height 360.
                        list.add(ClipboardUtil.newVideoTask(jsonArray.getJSONObject(i).getString("url"), url, title, 360, durationMs, poster));
                    }
                }
            }
            if (qualities.has("480")) {
                JSONArray jsonArray = qualities.getJSONArray("480");
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).getString("type").equals("video/mp4")) {
                        list.add(ClipboardUtil.newVideoTask(jsonArray.getJSONObject(i).getString("url"), url, title, 480, durationMs, poster));
                    }
                }
            }
            if (qualities.has("720")) {
                JSONArray jsonArray = qualities.getJSONArray("720");
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).getString("type").equals("video/mp4")) {
                        list.add(ClipboardUtil.newVideoTask(jsonArray.getJSONObject(i).getString("url"), url, title, 720, durationMs, poster));
                    }
                }
            }
            if (qualities.has("1080")) {
                JSONArray jsonArray = qualities.getJSONArray("1080");
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).getString("type").equals("video/mp4")) {
                        list.add(ClipboardUtil.newVideoTask(jsonArray.getJSONObject(i).getString("url"), url, title, 1080, durationMs, poster));
                    }
                }
            }
            // Runs only when no fixed quality gave an mp4 entry; it stops at the first
            // "application/x-mpegURL" entry and blocks on the network until that playlist is read.
            if (list.size() == 0 && qualities.has("auto")) {
                JSONArray jsonArray = qualities.getJSONArray("auto");
                for (int i = 0; i < jsonArray.length(); i++) {
                    if (jsonArray.getJSONObject(i).getString("type").equals("application/x-mpegURL")) {
                        fetchHlsVariants(jsonArray.getJSONObject(i).getString("url"), list, url, title, durationMs, poster);
                        return list;
                    }
                }
                return list;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Reads graphql.shortcode_media, gets an owner string through extractShortcodeTitle and
     * selects a type from the media's type name. Type 0 walks child edges and adds a 480 video
     * task or a kind-3 image task per node, type 1 adds one video task with a thumbnail, and type
     * 2 adds one image task. Unknown type names and empty URLs add nothing.
     */
    public static List parseGraphqlMedia(String title, String url, String json) {
        ArrayList list = new ArrayList<>();
        try {
            JSONObject shortcodeMedia = new JSONObject(json).optJSONObject("graphql").optJSONObject("shortcode_media");
            String owner = extractShortcodeTitle(shortcodeMedia);
            String typeName = shortcodeMedia.optString(AppLogger.decode(""), "");
            // string switch on the media type name: 0 = album, 1 = video, 2 = single image
            int mediaType = 65535;
            int hashCode = typeName.hashCode();
            // Hash codes narrow the candidates and equals confirms each one, so a name whose hash
            // collides still ends as 65535.
            if (hashCode != -253901297) {
                if (hashCode != -40667955) {
                    if (hashCode == -28778515 && typeName.equals(AppLogger.decode(""))) {
                        mediaType = 1;
                    }
                } else if (typeName.equals(AppLogger.decode(""))) {
                    mediaType = 2;
                }
            } else if (typeName.equals(AppLogger.decode(""))) {
                mediaType = 0;
            }
            if (mediaType == 0) {
                JSONArray edges = shortcodeMedia.getJSONObject(AppLogger.decode(""))
                        .getJSONArray(AppLogger.decode(""));
                for (int i = 0; i < edges.length(); i++) {
                    JSONObject node = edges.getJSONObject(i).getJSONObject(AppLogger.decode(""));
                    MediaInfo task;
                    // A node flagged as video needs a non-empty video URL, otherwise it needs an
                    // image URL; a node lacking the one it needs is skipped with continue.
                    if (node.optBoolean(AppLogger.decode(""))) {
                        String videoUrl = node.optString(AppLogger.decode(""), "");
                        if (TextUtils.isEmpty(videoUrl)) {
                            continue;
                        }
                        task = ClipboardUtil.newVideoTask(videoUrl, url, title, 480, 0,
                                node.optString(AppLogger.decode(""), ""), owner);
                    } else {
                        String imageUrl = node.optString(AppLogger.decode(""), "");
                        if (TextUtils.isEmpty(imageUrl)) {
                            continue;
                        }
                        task = ClipboardUtil.newMediaTask(imageUrl, url, 3, AppLogger.decode(""), title, owner);
                    }
                    list.add(task);
                }
            } else {
                MediaInfo task;
                if (mediaType == 1) {
                    String thumbnail = shortcodeMedia.optString(AppLogger.decode(""), "");
                    String videoUrl = shortcodeMedia.optString(AppLogger.decode(""), "");
                    if (TextUtils.isEmpty(videoUrl)) {
                        return list;
                    }
                    task = ClipboardUtil.newVideoTask(videoUrl, url, title, 480, 0, thumbnail, owner);
                } else {
                    if (mediaType != 2) {
                        return list;
                    }
                    String imageUrl = shortcodeMedia.optString(AppLogger.decode(""), "");
                    if (TextUtils.isEmpty(imageUrl)) {
                        return list;
                    }
                    task = ClipboardUtil.newMediaTask(imageUrl, url, 3, AppLogger.decode(""), title, owner);
                }
                list.add(task);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Reads uploader and title from meta lookups, then requires a duration capture in whole
     * seconds. Three sources are tried in turn, each only while the list is still empty: a JSON
     * array of sources filtered by a substring, a DOTALL config object whose nested sources array
     * goes through buildSourceFromJson, and a DOTALL qualities object whose keys are resolutions.
     * Without the duration match nothing is added.
     */
    public static List<MediaInfo> parseScriptSources(Context context, String defTitle, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        String uploader;
        String title;
        try {
            Document doc = Jsoup.parse(html);
            uploader = getXmlText(doc, AppLogger.decode(""));
            try {
                title = getXmlText(doc, AppLogger.decode(""));
            } catch (Exception ex) {
                ex.printStackTrace();
                TextUtils.isEmpty("");
                Pattern.compile(AppLogger.decode("")).matcher(html).find();
                Pattern.compile(AppLogger.decode("")).matcher(html).find();
                list.isEmpty();
                list.isEmpty();
                return list;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            TextUtils.isEmpty("");
            Pattern.compile(AppLogger.decode("")).matcher(html).find();
            Pattern.compile(AppLogger.decode("")).matcher(html).find();
            list.isEmpty();
            list.isEmpty();
            return list;
        }
        if (TextUtils.isEmpty(title)) {
            title = defTitle;
        }
        Matcher matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
        if (matcher.find()) {
            int index = 0;
            int durationMs;
            try {
                // A non-numeric capture leaves duration 0, and the sources are still read.
                durationMs = Integer.parseInt(matcher.group(1)) * 1000;
            } catch (Exception ex) {
                ex.printStackTrace();
                durationMs = 0;
            }
            Matcher sourcesMatcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            if (sourcesMatcher.find()) {
                String sourcesJson = sourcesMatcher.group(1);
                try {
                    // If the capture ends with a given suffix, its final character is removed
                    // before parsing.
                    String jsonString = sourcesJson.endsWith(AppLogger.decode("")) ? sourcesJson.substring(0, sourcesJson.length() - 1) : sourcesJson;
                    JSONArray jsonArray = new JSONArray(jsonString);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String fileUrl = jsonObject.optString(AppLogger.decode(""));
                        // Entries with an empty URL or one containing an excluded substring are
                        // skipped.
                        if (!TextUtils.isEmpty(fileUrl) && !fileUrl.contains(AppLogger.decode(""))) {
                            list.add(ClipboardUtil.newVideoTask(fileUrl, url, title,
                                    MediaInfo.parseResolution(jsonObject.optString(AppLogger.decode(""),
                                    AppLogger.decode(""))), durationMs, uploader));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (list.isEmpty()) {
                Matcher configMatcher = Pattern.compile(AppLogger.decode(""), 32)
                        .matcher(html);
                if (configMatcher.find()) {
                    try {
                        JSONArray sourcesArray = new JSONObject(configMatcher.group(1))
                                .getJSONObject(AppLogger.decode(""))
                                .getJSONObject(AppLogger.decode("")).getJSONObject(AppLogger.decode(""))
                                .getJSONArray(AppLogger.decode(""));
                        // index starts at 0 outside the loop; a bad entry returns the tasks found
                        // so far instead of skipping to the next entry.
                        for (; index < sourcesArray.length(); index++) {
                            try {
                                MediaInfo task = buildSourceFromJson(sourcesArray.getJSONObject(index), url, title, durationMs, uploader);
                                if (task != null) {
                                    list.add(task);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                list.isEmpty();
                                return list;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        list.isEmpty();
                        return list;
                    }
                }
            }
            if (list.isEmpty()) {
                Matcher qualitiesMatcher = Pattern.compile(AppLogger.decode(""), 32)
                        .matcher(html);
                if (qualitiesMatcher.find()) {
                    try {
                        JSONObject jsonObject = new JSONObject(qualitiesMatcher.group(1)).getJSONObject(AppLogger.decode(""))
                                .getJSONObject(AppLogger.decode(""));
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            if (!TextUtils.isEmpty(key) && jsonObject.get(key) instanceof JSONObject) {
                                // One special key maps to 2160; every other key goes through
                                // MediaInfo.parseResolution.
                                int resolution = key.equals(AppLogger.decode("")) ? 2160 : MediaInfo.parseResolution(key);
                                JSONObject quality = (JSONObject) jsonObject.get(key);
                                String fileUrl = quality.optString(AppLogger.decode(""));
                                // Falls back to a second URL field when the first is empty in the
                                // quality object.
                                if (TextUtils.isEmpty(fileUrl)) {
                                    fileUrl = quality.optString(AppLogger.decode(""));
                                }
                                if (!TextUtils.isEmpty(fileUrl)) {
                                    list.add(ClipboardUtil.newVideoTask(fileUrl, url, title, resolution, durationMs, uploader));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            return list;
        }
        Pattern.compile(AppLogger.decode("")).matcher(html).find();
        list.isEmpty();
        list.isEmpty();
        return list;
    }

    /**
     * Splits url, takes the sixth segment and cuts it at a second separator, then parses the rest
     * as a long; a missing segment or a non-number gives 0, which fetchTweetMedia treats as no id
     * found.
     */
    public static long parseTweetId(String url) {
        try {
            return Long.parseLong(url.split(AppLogger.decode(""))[5].split(AppLogger.decode(""))[0]);
        } catch (Exception e) {
            return 0L;
        }
    }

    /**
     * Follows an object, its array's first element and a nested object to one string field. A
     * missing step throws NullPointerException or JSONException and gives "", and Errors are
     * caught as well, so they also give "".
     */
    public static String extractShortcodeTitle(JSONObject shortcodeMedia) {
        try {
            return shortcodeMedia.optJSONObject(AppLogger.decode(""))
                    .optJSONArray(AppLogger.decode("")).getJSONObject(0).getJSONObject(AppLogger.decode(""))
                    .optString(AppLogger.decode(""), "");
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        } catch (Error error) {
            error.printStackTrace();
            return "";
        }
    }

    /**
     * Takes the title from a regex capture, else the document title, else the caller's title, and
     * the uploader from a meta lookup. A duration match is required and read as minutes and
     * seconds. Each selected link with a URL is added at 360 when its title attribute equals a
     * fixed label and at 720 otherwise.
     */
    public static List<MediaInfo> parseVariantSources(Context context, String title, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        Document doc;
        String uploader;
        Matcher matcher;
        int durationMs;
        try {
            doc = Jsoup.parse(html);
            Matcher titleMatcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            String pageTitle;
            if (titleMatcher.find()) {
                pageTitle = titleMatcher.group(1);
            } else {
                pageTitle = "";
            }
            if (TextUtils.isEmpty(pageTitle)) {
                pageTitle = doc.title();
            }
            if (!TextUtils.isEmpty(pageTitle)) {
                title = pageTitle;
            }
            uploader = getXmlText(doc, AppLogger.decode(""));
            matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            if (!matcher.find()) {
                Iterator<Element> iterator = doc.select(AppLogger.decode("")).iterator();
                while (iterator.hasNext()) {
                    iterator.next();
                }
                return list;
            }
            durationMs = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return list;
        }
        try {
            String[] timeSplit = matcher.group(1).replace(AppLogger.decode(""), "").split(AppLogger.decode(""));
            // e.g. parts "1" and "30" give 90000; a parse failure keeps duration at 0 and the
            // links are still collected.
            durationMs = (Integer.parseInt(timeSplit[0]) * 60 + Integer.parseInt(timeSplit[1])) * 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            Iterator<Element> iterator = doc.select(AppLogger.decode("")).iterator();
            while (iterator.hasNext()) {
                Node link = (Element) iterator.next();
                if (link != null) {
                    String fileUrl = link.attr(AppLogger.decode(""));
                    String label = link.attr("title");
                    int resolution = !TextUtils.isEmpty(label) && label.equals(AppLogger.decode("")) ? 360 : 720;
                    if (!TextUtils.isEmpty(fileUrl)) {
                        list.add(ClipboardUtil.newVideoTask(fileUrl, url, title, resolution, durationMs, uploader));
                    }
                }
            }
            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Chooses between the url field and an alternate field, rejects a URL containing a given
     * substring and builds a task whose height is 2160 for one special quality label and otherwise
     * MediaInfo.parseResolution of that label. Returns null when no usable URL remains, which
     * callers treat as skip.
     */
    public static MediaInfo buildSourceFromJson(JSONObject source, String url, String title, int durationMs, String thumbnail) {
        String fileUrl = source.optString("url");
        String alternateUrl = source.optString(AppLogger.decode(""));
        // prefer the alternate url when the main one carries a query and the alternate does not
        if (!TextUtils.isEmpty(fileUrl)
                ? fileUrl.toLowerCase().contains("?") && !TextUtils.isEmpty(alternateUrl) && !alternateUrl.toLowerCase().contains("?")
                : !TextUtils.isEmpty(alternateUrl)) {
            // Examples: url "a.mp4?x=1" with alternate "b.mp4" picks "b.mp4"; url "a.mp4" is kept
            // even when an alternate exists; an empty url takes any non-empty alternate.
            fileUrl = alternateUrl;
        }
        if (!TextUtils.isEmpty(fileUrl) && !fileUrl.contains(AppLogger.decode(""))) {
            return ClipboardUtil.newVideoTask(fileUrl, url, title,
                    source.optString(AppLogger.decode(""), AppLogger.decode(""))
                    .equals(AppLogger.decode("")) ? 2160
                    : MediaInfo.parseResolution(source.optString(AppLogger.decode(""), AppLogger.decode(""))), durationMs, thumbnail);
        }
        return null;
    }

    /**
     * Adds each source with a non-empty URL whose label is empty or differs from an excluded
     * value, defaulting the resolution text to "240". A parse error stops the loop and keeps the
     * entries already added to the caller's list.
     */
    public static void appendJsonSources(String json, String url, String title, int durationMs, String uploader, List<MediaInfo> list) {
        try {
            JSONArray sourcesArray = new JSONArray(json);
            for (int i = 0; i < sourcesArray.length(); i++) {
                JSONObject source = sourcesArray.getJSONObject(i);
                String fileUrl = source.optString(AppLogger.decode(""));
                String label = source.optString(AppLogger.decode(""));
                if ((TextUtils.isEmpty(label) || !label.equals(AppLogger.decode(""))) && !TextUtils.isEmpty(fileUrl)) {
                    list.add(ClipboardUtil.newVideoTask(fileUrl, url, title,
                            MediaInfo.parseResolution(source.optString(AppLogger.decode(""), "240")), durationMs, uploader));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Atomically adds n to a reactive-streams demand counter, capped at Long.MAX_VALUE, and
     * returns the value before the add, e.g. 5 plus 3 stores 8 and returns 5. A counter at
     * Long.MAX_VALUE means unbounded and stays there. The compareAndSet loop retries when another
     * thread changed the counter between read and write.
     */
    public static long addSaturated(AtomicLong requested, long n) {
        long current;
        do {
            current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
        } while (!requested.compareAndSet(current, saturatedAdd(current, n)));
        return current;
    }

    /**
     * Requires a duration capture in seconds and a poster JSON object, picks a thumbnail from the
     * first of four poster keys present and a title from a capture or defTitle. A sources array
     * then becomes tasks by URL and quality label, after url's DownloadManager tasks are cleared
     * when url contains a given substring. Without the duration or poster match nothing is added.
     */
    public static List parseSourcesWithHeaders(String defTitle, String url, String html) {
        ArrayList list = new ArrayList<>();
        Matcher matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
        boolean found = matcher.find();
        String title = "";
        if (found) {
            int durationMs;
            try {
                durationMs = Integer.parseInt(matcher.group(1)) * 1000;
            } catch (Exception ex) {
                ex.printStackTrace();
                durationMs = 0;
            }
            Matcher posterMatcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            if (posterMatcher.find()) {
                String thumbnail = null;
                try {
                    JSONObject posters = new JSONObject(posterMatcher.group(1));
                    String key;
                    // The keys are tried in a fixed order and the first one present wins; with
                    // none, thumbnail stays null and tasks get null there.
                    if (posters.has(AppLogger.decode(""))) {
                        key = AppLogger.decode("");
                        thumbnail = posters.optString(key);
                    } else if (posters.has(AppLogger.decode(""))) {
                        key = AppLogger.decode("");
                        thumbnail = posters.optString(key);
                    } else if (posters.has(AppLogger.decode(""))) {
                        key = AppLogger.decode("");
                        thumbnail = posters.optString(key);
                    } else if (posters.has(AppLogger.decode(""))) {
                        key = AppLogger.decode("");
                        thumbnail = posters.optString(key);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                Matcher titleMatcher = Pattern.compile(AppLogger.decode("")).matcher(html);
                if (titleMatcher.find()) {
                    title = titleMatcher.group(1);
                }
                if (TextUtils.isEmpty(title)) {
                    title = defTitle;
                }
                Matcher sourcesMatcher = Pattern.compile(AppLogger.decode("")).matcher(html);
                if (sourcesMatcher.find()) {
                    // Tasks are cleared only for urls containing the substring, and only once a
                    // sources match exists.
                    if (url.contains(AppLogger.decode(""))) {
                        DownloadManager.getInstance().clearTasks(url);
                    }
                    try {
                        JSONArray jsonArray = new JSONArray(sourcesMatcher.group(1));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String fileUrl = jsonObject.optString("url");
                            if (!TextUtils.isEmpty(fileUrl)) {
                                list.add(ClipboardUtil.newVideoTask(fileUrl, url, title,
                                        MediaInfo.parseResolution(jsonObject.optString(AppLogger.decode(""),
                                        AppLogger.decode(""))), durationMs, thumbnail));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return list;
            }
            Pattern.compile(AppLogger.decode("")).matcher(html).find();
            TextUtils.isEmpty("");
            Pattern.compile(AppLogger.decode("")).matcher(html).find();
            return list;
        }
        Pattern.compile(AppLogger.decode("")).matcher(html).find();
        Pattern.compile(AppLogger.decode("")).matcher(html).find();
        TextUtils.isEmpty("");
        Pattern.compile(AppLogger.decode("")).matcher(html).find();
        return list;
    }

    /**
     * Returns a + b, or Long.MAX_VALUE when the sum is negative; for non-negative inputs a
     * negative sum means overflow, e.g. Long.MAX_VALUE - 1 plus 5 gives Long.MAX_VALUE.
     */
    public static long saturatedAdd(long a, long b) {
        long sum = a + b;
        return sum < 0L ? Long.MAX_VALUE : sum;
    }

    /**
     * Takes title, uploader and a duration in seconds from meta lookups, then parses a capture
     * plus a suffix as a JSON array; each entry with a non-empty URL becomes a task with its
     * parsed resolution.
     */
    public static List<MediaInfo> parseSourcesFromArray(Context context, String title, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        try {
            Document doc = Jsoup.parse(html);
            String metaTitle = getXmlText(doc, AppLogger.decode(""));
            if (!TextUtils.isEmpty(metaTitle)) {
                title = metaTitle;
            }
            String uploader = getXmlText(doc, AppLogger.decode(""));
            int durationMs = parseSecondsToMillis(getXmlText(doc, AppLogger.decode("")));
            Matcher matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            if (matcher.find()) {
                String sources = matcher.group(1);
                JSONArray jsonArray = new JSONArray(sources + AppLogger.decode(""));
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    int resolution = MediaInfo.parseResolution(jsonObject.optString(AppLogger.decode("")));
                    String fileUrl = jsonObject.optString(AppLogger.decode(""));
                    if (!TextUtils.isEmpty(fileUrl)) {
                        list.add(ClipboardUtil.newVideoTask(fileUrl, url, title, resolution, durationMs, uploader));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * Takes duration, uploader and title from meta lookups and hands the first regex capture to
     * appendJsonSources; a second pattern is tried only when the first added nothing.
     */
    public static List<MediaInfo> parseNamedSources(Context context, String title, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        int durationMs;
        String uploader;
        String metaTitle;
        try {
            Document doc = Jsoup.parse(html);
            durationMs = parseSecondsToMillis(getXmlText(doc, AppLogger.decode("")));
            uploader = getXmlText(doc, AppLogger.decode(""));
            try {
                metaTitle = getXmlText(doc, AppLogger.decode(""));
            } catch (Exception ex) {
                ex.printStackTrace();
                TextUtils.isEmpty("");
                Pattern.compile(AppLogger.decode(""))
                        .matcher(html).find();
                list.isEmpty();
                return list;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            TextUtils.isEmpty("");
            Pattern.compile(AppLogger.decode("")).matcher(html)
                    .find();
            list.isEmpty();
            return list;
        }
        // An empty meta title keeps the caller's title.
        if (!TextUtils.isEmpty(metaTitle)) {
            title = metaTitle;
        }
        Matcher matcher = Pattern.compile(AppLogger.decode(""))
                .matcher(html);
        if (matcher.find()) {
            appendJsonSources(matcher.group(1), url, title, durationMs, uploader, list);
        }
        if (list.isEmpty()) {
            Matcher fallbackMatcher = Pattern.compile(AppLogger.decode(""))
                    .matcher(html);
            if (fallbackMatcher.find()) {
                appendJsonSources(fallbackMatcher.group(1), url, title, durationMs, uploader, list);
            }
        }
        return list;
    }

    /**
     * Parses whole seconds and multiplies by 1000, e.g. "90" gives 90000. Empty, fractional such
     * as "90.5" or other non-numeric input gives 0, and values above 2147483 seconds overflow the
     * int product.
     */
    public static int parseSecondsToMillis(String seconds) {
        if (TextUtils.isEmpty(seconds)) {
            return 0;
        }
        int parsed;
        try {
            parsed = Integer.parseInt(seconds);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
        return parsed * 1000;
    }

    /**
     * Returns "" for null or empty input, so callers can test the result with TextUtils.isEmpty,
     * and returns url unchanged when it starts with a fixed prefix.
     */
    public static String ensureAbsoluteUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (url.startsWith(AppLogger.decode(""))) {
            return url;
        }
        return "" + url;
    }

    /**
     * Takes the title from a regex capture, else the document title, else the caller's title, and
     * the uploader from a meta lookup or else a regex capture. A duration match is required and
     * read as minutes and seconds. Each selected link with a URL is added with the resolution
     * parsed from its title attribute.
     */
    public static List<MediaInfo> parseIframeLinks(Context context, String title, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        Document doc;
        String uploader;
        Matcher matcher;
        int durationMs;
        try {
            doc = Jsoup.parse(html);
            Matcher titleMatcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            String pageTitle;
            if (titleMatcher.find()) {
                pageTitle = titleMatcher.group(1);
            } else {
                pageTitle = "";
            }
            if (TextUtils.isEmpty(pageTitle)) {
                pageTitle = doc.title();
            }
            if (!TextUtils.isEmpty(pageTitle)) {
                title = pageTitle;
            }
            uploader = getXmlText(doc, AppLogger.decode(""));
            if (TextUtils.isEmpty(uploader)) {
                Matcher uploaderMatcher = Pattern.compile(AppLogger.decode("")).matcher(html);
                if (uploaderMatcher.find()) {
                    uploader = uploaderMatcher.group(1);
                }
            }
            matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            if (!matcher.find()) {
                Iterator<Element> iterator = doc.select(AppLogger.decode("")).iterator();
                while (iterator.hasNext()) {
                    iterator.next();
                }
                return list;
            }
            durationMs = 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return list;
        }
        try {
            String[] timeSplit = matcher.group(1).replace(AppLogger.decode(""), "").replace(AppLogger.decode(""), "")
                    .replace(AppLogger.decode(""), "").split("");
            // e.g. parts "5" and "00" give 300000; a failure keeps 0 and links are still read.
            durationMs = (Integer.parseInt(timeSplit[0]) * 60 + Integer.parseInt(timeSplit[1])) * 1000;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            Iterator<Element> iterator = doc.select(AppLogger.decode("")).iterator();
            while (iterator.hasNext()) {
                Node link = (Element) iterator.next();
                if (link != null) {
                    String fileUrl = link.attr(AppLogger.decode(""));
                    int resolution = MediaInfo.parseResolution(link.attr("title"));
                    if (!TextUtils.isEmpty(fileUrl)) {
                        list.add(ClipboardUtil.newVideoTask(fileUrl, url, title, resolution, durationMs, uploader));
                    }
                }
            }
            return list;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }

    /**
     * True only when the id is non-empty and speedSamples exists and holds it; unlike
     * estimateSpeed it never creates the map.
     */
    public static boolean hasSpeedSample(String taskId) {
        if (!TextUtils.isEmpty(taskId)) {
            HashMap<String, LongPair> samples = MediaLinkParser.speedSamples;
            if (samples != null && samples.containsKey(taskId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Atomically subtracts n produced items from a demand counter and returns what remains;
     * Long.MAX_VALUE means unbounded and is left as it is. Producing more than requested reports
     * IllegalStateException to RxJavaPlugins.onError and stores 0, e.g. 3 minus 5 reports -2 and
     * stores 0.
     */
    public static long decrementDemand(AtomicLong requested, long n) {
        long current;
        long remaining;
        do {
            current = requested.get();
            if (current == Long.MAX_VALUE) {
                return Long.MAX_VALUE;
            }
            remaining = current - n;
            if (remaining < 0L) {
                RxJavaPlugins.onError(new IllegalStateException("More produced than requested: " + remaining));
                remaining = 0L;
            }
        } while (!requested.compareAndSet(current, remaining));
        return remaining;
    }

    /**
     * Rounds x up to a power of two, e.g. 5 gives 8 and 8 stays 8 because the shift is based on x
     * - 1. x = 1 gives 1 since numberOfLeadingZeros(0) is 32 and 1 << 0 is 1; above 1 << 30 the
     * result wraps to Integer.MIN_VALUE.
     */
    public static int nextPowerOfTwo(int x) {
        return 1 << (32 - Integer.numberOfLeadingZeros(x - 1));
    }

    /**
     * Dropping the entry means the next recordSpeedSample starts a fresh baseline for that id;
     * nothing happens when the map was never created or the id is empty.
     */
    public static void removeSpeedSample(String id) {
        if (speedSamples != null) {
            if (!TextUtils.isEmpty(id)) {
                speedSamples.remove(id);
            }
        }
    }

    /**
     * Rethrows VirtualMachineError, ThreadDeath and LinkageError, and returns normally for any
     * other throwable so the caller can then report it.
     */
    public static void rethrowFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw ((VirtualMachineError) t);
        } else if (t instanceof ThreadDeath) {
            throw ((ThreadDeath) t);
        } else if (t instanceof LinkageError) {
            throw ((LinkageError) t);
        }
    }

    /**
     * Returns null when the name is already in RemoteConfig2's main gate list, otherwise a type-5
     * item at position with a fixed start URL; the three factories below follow the same rule with
     * their own names and URLs.
     */
    public static WebsiteItem getFacebookSite(Context context, int position) {
        if (RemoteConfig2.isInMainGateList(context, "Facebook")) {
            return null;
        }
        return new WebsiteItem("Facebook", position, "https://m.facebook.com", 5);
    }

    public static WebsiteItem getDailymotionSite(Context context, int position) {
        if (RemoteConfig2.isInMainGateList(context, "Dailymotion")) {
            return null;
        }
        return new WebsiteItem("Dailymotion", position, "https://www.dailymotion.com", 5);
    }

    public static WebsiteItem getVimeoSite(Context context, int position) {
        if (RemoteConfig2.isInMainGateList(context, "Vimeo")) {
            return null;
        }
        return new WebsiteItem("Vimeo", position, "https://vimeo.com/watch", 5);
    }

    public static WebsiteItem getInstagramSite(Context context, int position) {
        if (RemoteConfig2.isInMainGateList(context, "Instagram")) {
            return null;
        }
        return new WebsiteItem("Instagram", position, "https://www.instagram.com", 5);
    }

    public static Scheduler getIoScheduler() {
        if (ioScheduler == null) {
            ioScheduler = new SinglePoolScheduler(null);
        }
        return ioScheduler;
    }

    /**
     * Wraps the main Looper, so work scheduled through it runs on the UI thread.
     */
    public static Scheduler getMainScheduler() {
        if (mainScheduler == null) {
            mainScheduler = new HandlerScheduler(Looper.getMainLooper());
        }
        return mainScheduler;
    }

    public static Scheduler getBackgroundScheduler() {
        if (backgroundScheduler == null) {
            backgroundScheduler = new FixedPoolScheduler(null);
        }
        return backgroundScheduler;
    }

    /**
     * Inflates an edit text layout, sets the hint and any initial text, and shows a titled dialog
     * whose positive button passes the callback and the EditText to TextInputClickListener. The
     * shown dialog is then sized by setDialogSize. A null text leaves the field empty, showing the
     * hint.
     */
    public static void showEditTextDialog(Activity activity, int titleRes, int hintRes, String text, int buttonRes, TextInputCallback callback) {
        View view = LayoutInflater.from(activity)
                .inflate(downloader.videodownloader.privatebrowser.R.layout.dialog_edit_text, null);
        EditText editText = view.findViewById(downloader.videodownloader.privatebrowser.R.id.dialog_edit_text);
        editText.setHint(hintRes);
        if (text != null) {
            editText.setText(text);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleRes);
        builder.setView(view);
        builder.setPositiveButton(buttonRes, new TextInputClickListener(callback, editText));
        setDialogSize(activity, builder.show());
    }

    /**
     * Throws a plain RuntimeException rather than NullPointerException for null.
     */
    public static void requireNotNull(Object o) {
        if (o == null) {
            throw new RuntimeException("Object must not be null");
        }
    }

    /**
     * Takes the title from a meta lookup and an uploader from a regex capture passed through
     * ensureAbsoluteUrl, "" when absent. A JSON array capture is then read, and each entry becomes
     * a zero-duration task with its parsed resolution unless its URL is empty or contains an
     * excluded substring. A parse error keeps the tasks added before it.
     */
    public static List<MediaInfo> parseEmbeddedJsonSources(Context context, String title, String url, String html) {
        ArrayList<MediaInfo> list = new ArrayList<>();
        try {
            String metaTitle = getXmlText(Jsoup.parse(html), AppLogger.decode(""));
            if (!TextUtils.isEmpty(metaTitle)) {
                title = metaTitle;
            }
            Matcher matcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            String uploader = matcher.find() ? ensureAbsoluteUrl(matcher.group(1)) : "";
            Matcher sourcesMatcher = Pattern.compile(AppLogger.decode("")).matcher(html);
            if (sourcesMatcher.find()) {
                JSONArray sourcesArray = new JSONArray(sourcesMatcher.group(1));
                for (int i = 0; i < sourcesArray.length(); i++) {
                    JSONObject source = sourcesArray.getJSONObject(i);
                    int resolution = MediaInfo.parseResolution(source.optString(AppLogger.decode("")));
                    String fileUrl = ensureAbsoluteUrl(source.optString(AppLogger.decode("")));
                    if (!fileUrl.contains(AppLogger.decode("")) && !TextUtils.isEmpty(fileUrl)) {
                        list.add(ClipboardUtil.newVideoTask(fileUrl, url, title, resolution, 0, uploader));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return list;
    }
}
