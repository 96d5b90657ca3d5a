/*
 * Creates one shared SingletonHelper lazily on first request, using a null check, a class lock and
 * a second null check so concurrent first calls build only one instance.
 */
package app.ui;

public class SingletonHelper {

    public static SingletonHelper instance;

    public static SingletonHelper getInstance() {
        if (SingletonHelper.instance == null) {
            synchronized (SingletonHelper.class) {
                if (SingletonHelper.instance == null) {
                    SingletonHelper.instance = new SingletonHelper();
                }
            }
        }
        return SingletonHelper.instance;
    }
}
