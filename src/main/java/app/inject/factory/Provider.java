package app.inject.factory;

/**
 * Minimal provider abstraction shared by the scoped-instance holders.
 */
public interface Provider<T> {

    T get();
}
