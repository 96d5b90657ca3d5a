/*
 * Runnable scheduled by onStart; it only checks that the subscriber is not null and calls nothing
 * on it.
 */
package app.reactive;

import java.util.Objects;

public class StartTask implements Runnable {
    public final BaseSubscriber subscriber;

    public StartTask(BaseSubscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void run() {
        Objects.requireNonNull(subscriber);
    }
}
