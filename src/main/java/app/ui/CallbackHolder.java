package app.ui;

public class CallbackHolder {
    public static Callback callback;

    public interface Callback {
        java.util.ArrayList<mediation.AdSource> createAdList();
    }
}
