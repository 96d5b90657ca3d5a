package app.ui;

public class CallbackHolder {
    public static Callback callback;

    public interface Callback {
        java.util.ArrayList<mediation.AdSource> createAdList();

        /** Told before a file (record mode, path) is locked; the files screen's lists follow the record events, so it does nothing more. */
        default void createDownloadNotification(String type, String filePath) {
        }
    }
}
