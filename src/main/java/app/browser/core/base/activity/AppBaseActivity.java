package app.browser.core.base.activity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleObserver;

/**
 * Common base of the app's plain screens. Screens hand their lifecycle observers to
 * {@link #lifeManager}, which follows this activity's lifecycle.
 */
public abstract class AppBaseActivity extends AppCompatActivity {

    public final LifeManager lifeManager = new LifeManager();

    public class LifeManager {
        public void register(LifecycleObserver observer) {
            getLifecycle().addObserver(observer);
        }
    }
}
