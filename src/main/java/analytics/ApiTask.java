package analytics;

import android.text.TextUtils;

import app.AppLogger;
import app.media.extract.MediaLinkParser;

import com.liulishuo.filedownloader.services.CoreService;

import java.util.List;

public class ApiTask extends c.n.e.a.a.c_2<c.n.e.a.a.x.o_2> {
    public final String title;
    public final String fallbackTitle;
    public final List items;
    public final TaskListener listener;

    public ApiTask(String title, String fallbackTitle, List items, TaskListener listener) {
        this.title = title;
        this.fallbackTitle = fallbackTitle;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void c(c.n.e.a.a.t apiException) {
        apiException.printStackTrace();
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            ((CoreService.a_2) taskListener).a(this.items);
        }
    }

    @Override
    public void d(c.n.e.a.a.h_2<c.n.e.a.a.x.o_2> response) {
        DownloadManager.getInstance().clearTasks(this.title);
        if (response != null) {
            try {
                if (response.a != null) {
                    String title = response.a.A;
                    boolean isEmpty = TextUtils.isEmpty(title);
                    String fallback = this.fallbackTitle;
                    if (isEmpty) {
                        title = fallback;
                    }
                    c.n.e.a.a.x.q_2 entities = response.a.e;
                    if (entities == null || entities.c_4 == null || entities.c_4.size() == 0) {
                        entities = response.a.v.e;
                    }
                    List<c.n.e.a.a.x.k_2> mediaList = entities.c_4;
                    if (mediaList == null || mediaList.size() == 0) {
                        TaskListener taskListener = this.listener;
                        if (taskListener != null) {
                            ((CoreService.a_2) taskListener).a(this.items);
                            return;
                        }
                        return;
                    }
                    for (int index = 0; index < mediaList.size(); index++) {
                        c.n.e.a.a.x.k_2 media = mediaList.get(index);
                        if (media != null) {
                            String mediaUrl = media.i;
                            String mediaType = media.n;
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
                            if (typeIndex == 0 || typeIndex == 1) {
                                c.n.e.a.a.x.v videoInfo = media.o;
                                int width = (int) videoInfo.d;
                                List<c.n.e.a.a.x.v.a_2> variants = videoInfo.e;
                                for (c.n.e.a.a.x.v.a_2 variant : variants) {
                                    String variantUrl = variant.e;
                                    if (!TextUtils.isEmpty(variantUrl) && variantUrl.contains("")) {
                                        this.items.add(ClipboardUtil.newVideoTask(variantUrl, this.title, title, MediaLinkParser.parseHeightFromUrl(variantUrl), width, mediaUrl));
                                    }
                                }
                            } else if (typeIndex == 2 && !TextUtils.isEmpty(mediaUrl)) {
                                this.items.add(ClipboardUtil.newMediaTask(mediaUrl, this.title, 3, "", title));
                            }
                        }
                    }
                    TaskListener resultListener = this.listener;
                    if (resultListener == null) {
                        return;
                    }
                    List resultItems = this.items;
                    ((CoreService.a_2) resultListener).a(resultItems);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                TaskListener errorListener = this.listener;
                if (errorListener != null) {
                    ((CoreService.a_2) errorListener).a(this.items);
                    return;
                }
                return;
            } catch (Throwable throwable) {
                TaskListener errorListener = this.listener;
                if (errorListener != null) {
                    ((CoreService.a_2) errorListener).a(this.items);
                }
                throw throwable;
            }
        }
        TaskListener taskListener = this.listener;
        if (taskListener != null) {
            ((CoreService.a_2) taskListener).a(this.items);
        }
    }
}
