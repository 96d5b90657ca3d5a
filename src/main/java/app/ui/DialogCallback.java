package app.ui;

/**
 * Told how a full-screen ad ended. The ad code reports onResult (shown or not) and onDismiss /
 * onClosed (the shown ad was closed); screens implement either those or their other names,
 * onComplete and onCancel, which the defaults forward to.
 */
public interface DialogCallback {
    /** The ad was shown (true) or could not be shown (false). */
    default void onResult(boolean shown) {
        onComplete(shown);
    }

    default void onComplete(boolean shown) {
    }

    /** The shown ad was closed. */
    default void onDismiss() {
        onCancel();
    }

    default void onClosed() {
        onDismiss();
    }

    default void onCancel() {
    }
}
