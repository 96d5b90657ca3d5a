package app.statussaver;

public interface SelectionListener {
    void onSelectionChanged();
}
