package common.frame.app.core.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Screen template: the intent is read first (initData), then the layout is set and its views are
 * bound (initViews). The status bar follows the screen's light or dark look.
 */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract boolean isDarkTheme();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        setContentView(getLayoutId());
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().setStatusBarColor(isDarkTheme() ? Color.BLACK : Color.WHITE);
            if (!isDarkTheme()) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
        initViews();
    }
}
