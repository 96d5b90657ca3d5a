package app.util;

/** Told how a forgotten-PIN request ended. */
public interface ForgotPasswordCallback {
    void onResult(boolean success);
}
