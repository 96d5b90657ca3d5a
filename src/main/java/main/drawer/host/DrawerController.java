package main.drawer.host;

/**
 * Closes the download drawer of the main screen; the drawer's list adapters call it after a row
 * was handled.
 */
public interface DrawerController {

    void closeDrawer(boolean animate, boolean keepList);
}
