/*
 * Scheduler that posts each task to a Handler on the given Looper, so tasks run one at a time on
 * that Looper's thread.
 */
package app.reactive;

import android.os.Handler;
import android.os.Looper;

public class HandlerScheduler implements Scheduler {
    public final Handler handler;

    public HandlerScheduler(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public synchronized void execute(Runnable command) {
        handler.post(command);
    }
}
