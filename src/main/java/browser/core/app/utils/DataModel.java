package browser.core.app.utils;

/**
 * Browser data handed to each tab by the app graph (bookmarks and history live in their stores).
 */
public class DataModel {
}
