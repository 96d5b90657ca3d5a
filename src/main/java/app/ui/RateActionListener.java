package app.ui;

/** Told when the user has rated the app in the rate dialog. */
public interface RateActionListener {
    void onRated();
}
