/*
 * An Observable subclass whose createSubscriber wraps each incoming subscriber in a SafeSubscriber
 * together with the two given schedulers.
 */
package app.ui;

import app.reactive.BaseSubscriber;
import app.reactive.CompletableSubscriber;
import app.reactive.Observable;
import app.reactive.Observer;
import app.reactive.OnSubscribeAction;
import app.reactive.SafeSubscriber;
import app.reactive.Scheduler;

/**
 * 实现类转化为观察者类
 */
public class ItemDecoratorFactory extends Observable {
    public ItemDecoratorFactory(OnSubscribeAction onSubscribeAction) {
        super(onSubscribeAction);
    }

    @Override
    public Observer createSubscriber(BaseSubscriber baseSubscriber, Scheduler scheduler, Scheduler scheduler2) {
        // The cast requires each subscriber passed here to be a CompletableSubscriber; any other
        // BaseSubscriber throws ClassCastException.
        return new SafeSubscriber((CompletableSubscriber) baseSubscriber, scheduler, scheduler2);
    }
}
