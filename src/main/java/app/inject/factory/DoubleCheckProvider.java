/*
 * Wraps another provider so that its first successful result is stored and returned from then on.
 * Later calls read the volatile field without locking. If the delegate throws, the sentinel stays
 * and the next call tries again.
 */
package app.inject.factory;

/**
 * Double-checked-locking scoped provider: caches the first computed instance and always
 * returns it thereafter.
 */
public final class DoubleCheckProvider<T> implements Provider<T> {

    /**
     * Sentinel distinct from every real value, so even a null result from the delegate counts as
     * initialized.
     */
    public static final Object UNINITIALIZED = new Object();

    public volatile Provider<T> delegate;
    public volatile Object instance = UNINITIALIZED;

    public DoubleCheckProvider(Provider<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        Object result = instance;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = instance;
                if (result == UNINITIALIZED) {
                    result = delegate.get();
                    // If delegate.get re-entered this provider on the same thread and stored a
                    // value, instance is no longer the sentinel; checkCandidate then throws unless
                    // both results are the same object.
                    checkCandidate(instance, result);
                    instance = result;
                    // Cleared after publishing so the delegate is no longer referenced from here.
                    delegate = null;
                }
            }
        }
        return (T) result;
    }

    public static Object checkCandidate(Object initialCandidate, Object candidate) {
        if (initialCandidate == UNINITIALIZED || initialCandidate == candidate) {
            return candidate;
        }
        throw new IllegalStateException(
                "Scoped provider was invoked recursively returning different results: "
                        + initialCandidate
                        + " & "
                        + candidate
                        + ". This is likely due to a circular dependency.");
    }
}
