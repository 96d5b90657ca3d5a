package app.adlib.base.model;

/** Why an ad request failed: a message for logs and callbacks. */
public class AdError {
    public final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
