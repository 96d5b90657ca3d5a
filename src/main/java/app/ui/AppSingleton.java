/*
 * Lazily creates one shared AppSingleton under a class-level lock, and exposes two static
 * preference key constants built by AppLogger.decode when the class loads.
 */
package app.ui;

import app.AppLogger;

public class AppSingleton {
    public static AppSingleton instance;

    public static final String prefKeyFirst = AppLogger.decode("");
    public static final String prefKeySecond = AppLogger.decode("");

    public static AppSingleton getInstance() {
        synchronized (AppSingleton.class) {
            synchronized (AppSingleton.class) {
                if (instance == null) {
                    instance = new AppSingleton();
                }
                return instance;
            }
        }
    }

}
