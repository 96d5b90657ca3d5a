/*
 * Runnable that, when run, posts an IndexHolder carrying the item's size to the default EventBus.
 */
package analytics;

import app.model.IndexHolder;
import app.ui.FileItem;

public class PostEventTask implements Runnable {
    public final FileItem item;

    public PostEventTask(FileItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        org.greenrobot.eventbus.EventBus.getDefault().post(new IndexHolder(item.size));
    }
}
