/*
 * Turns the result of a Twitter API tweet lookup into media records and hands them to a listener.
 * On success it takes the tweet's extended media, or the quoted tweet's when the tweet has none,
 * and adds records to the shared items list. Every outcome, including API failure, an empty result
 * and any caught exception, ends by passing that same list to the listener, so partial results
 * reach it too.
 */
package analytics;

import android.text.TextUtils;

import app.AppLogger;
import app.media.extract.MediaLinkParser;

import com.liulishuo.filedownloader.services.CoreService;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.MediaEntity;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.models.TweetEntities;
import com.twitter.sdk.android.core.models.VideoInfo;

import java.util.List;

public class ApiTask extends Callback<Tweet> {
    public final String title;
    public final String fallbackTitle;
    public final List items;
    /**
     * Must also implement CoreService.MediaFoundListener, because each notification casts to it; a
     * null listener just skips notification.
     */
    public final TaskListener listener;

    public ApiTask(String title, String fallbackTitle, List items, TaskListener listener) {
        this.title = title;
        this.fallbackTitle = fallbackTitle;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void failure(TwitterException apiException) {
        // API failure adds nothing; the listener still receives whatever items the list already
        // held.
        apiException.printStackTrace();
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            ((CoreService.MediaFoundListener) taskListener).onFound(this.items);
        }
    }

    @Override
    public void success(Result<Tweet> response) {
        DownloadManager.getInstance().clearTasks(this.title);
        if (response != null) {
            try {
                // With no response or no data, control leaves the try without returning, and the
                // listener is notified at the end of the method.
                if (response.data != null) {
                    String title = response.data.text;
                    // Blank tweet text falls back to fallbackTitle; this local title, not the
                    // field, is the text stored in each record.
                    boolean isEmpty = TextUtils.isEmpty(title);
                    String fallback = this.fallbackTitle;
                    if (isEmpty) {
                        title = fallback;
                    }
                    TweetEntities entities = response.data.extendedEntities;
                    // Without its own media the tweet's quoted status is used; if there is no
                    // quoted status, the NullPointerException lands in the catch below, which
                    // still notifies the listener.
                    if (entities == null || entities.media == null || entities.media.size() == 0) {
                        entities = response.data.quotedStatus.extendedEntities;
                    }
                    List<MediaEntity> mediaList = entities.media;
                    // No media at all: the listener receives the list unchanged.
                    if (mediaList == null || mediaList.size() == 0) {
                        TaskListener taskListener = this.listener;
                        if (taskListener != null) {
                            ((CoreService.MediaFoundListener) taskListener).onFound(this.items);
                            return;
                        }
                        return;
                    }
                    for (int index = 0; index < mediaList.size(); index++) {
                        MediaEntity media = mediaList.get(index);
                        if (media != null) {
                            String mediaUrl = media.mediaUrlHttps;
                            String mediaType = media.type;
                            // Unmatched types keep 65535 and add nothing; the hash check narrows
                            // the candidates, and equals confirms the exact type string before
                            // typeIndex 0, 1 or 2 is chosen.
                            int typeIndex = 65535;
                            int hashCode = mediaType.hashCode();
                            if (hashCode != 106642994) {
                                if (hashCode != 112202875) {
                                    if (hashCode == 1048796968 && mediaType.equals(AppLogger.decode(""))) {
                                        typeIndex = 1;
                                    }
                                } else if (mediaType.equals(AppLogger.decode(""))) {
                                    typeIndex = 0;
                                }
                            } else if (mediaType.equals(AppLogger.decode(""))) {
                                typeIndex = 2;
                            }
                            // Types 0 and 1 add one video record per variant whose URL passes the
                            // check below, with the height parsed from that URL and the entity's
                            // media URL as thumbnail.
                            if (typeIndex == 0 || typeIndex == 1) {
                                VideoInfo videoInfo = media.videoInfo;
                                int width = (int) videoInfo.durationMillis;
                                List<VideoInfo.Variant> variants = videoInfo.variants;
                                for (VideoInfo.Variant variant : variants) {
                                    String variantUrl = variant.url;
                                    if (!TextUtils.isEmpty(variantUrl) && variantUrl.contains("")) {
                                        this.items.add(ClipboardUtil.newVideoTask(variantUrl, this.title, title, MediaLinkParser.parseHeightFromUrl(variantUrl), width, mediaUrl));
                                    }
                                }
                            } else if (typeIndex == 2 && !TextUtils.isEmpty(mediaUrl)) {
                                // Type 2 adds a single record of type 3, skipped when the media
                                // URL is empty.
                                this.items.add(ClipboardUtil.newMediaTask(mediaUrl, this.title, 3, "", title));
                            }
                        }
                    }
                    // Normal completion: report every record gathered in the loop.
                    TaskListener resultListener = this.listener;
                    if (resultListener == null) {
                        return;
                    }
                    List resultItems = this.items;
                    ((CoreService.MediaFoundListener) resultListener).onFound(resultItems);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                TaskListener errorListener = this.listener;
                if (errorListener != null) {
                    ((CoreService.MediaFoundListener) errorListener).onFound(this.items);
                    return;
                }
                return;
            } catch (Throwable throwable) {
                TaskListener errorListener = this.listener;
                if (errorListener != null) {
                    ((CoreService.MediaFoundListener) errorListener).onFound(this.items);
                }
                throw throwable;
            }
        }
        // Reached only for a null response or null data.
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            ((CoreService.MediaFoundListener) taskListener).onFound(this.items);
        }
    }
}
