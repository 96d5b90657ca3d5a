/*
 * Help screen for the status saver. It applies the saved language and the light or dark theme from
 * the "dark" extra, then shows a titled toolbar with an up arrow. It also offers one button that
 * launches another app package through the browser activity held by MediaRegistry.listener.
 */
package com.bridania.statussaver.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import main.app.core.registry.MediaRegistry;
import app.ui.SettingsHelper;
import app.ui.UserSettings;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.defaults.LocaleSettings;

public class StatusSaverHelpActivity extends AppCompatActivity {
    /**
     * Does nothing when no browser listener is registered in MediaRegistry.
     */
    public class OpenWhatsAppListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (MediaRegistry.listener != null) {
                SettingsHelper.getInstance().launchPackage(((PrivateMainActivity.BrowserListener) MediaRegistry.listener).browserActivity, "com.whatsapp", false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleSettings.setLanguage(this, UserSettings.getInstance(this).language);

        // Same theme choice as StatusSaverActivity, which passes its own flag in this extra. It
        // has to be applied before setContentView to take effect on the inflated layout.
        boolean darkTheme = getIntent().getBooleanExtra("dark", false);
        if (darkTheme) {
            setTheme(R.style.status_saver_BaseDarkTheme);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().clearFlags(67108864);
                getWindow().addFlags(Integer.MIN_VALUE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_saver_black));
                getWindow().getDecorView().setSystemUiVisibility(0);
            }
            getWindow().setNavigationBarColor(Color.parseColor("#000000"));
        } else {
            setTheme(R.style.status_saver_BaseLightTheme);
            if (Build.VERSION.SDK_INT >= 23) {
                getWindow().clearFlags(67108864);
                getWindow().addFlags(Integer.MIN_VALUE);
                getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.status_saver_white));
                getWindow().getDecorView().setSystemUiVisibility(8192);
            }
        }
        setContentView(R.layout.activity_status_saver_help);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.how_it_works));
        // Making the toolbar the action bar lets the up arrow enabled next appear and reach
        // onOptionsItemSelected.
        getDelegate().setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Only the dark theme swaps the section background; the light theme keeps the one from the
        // layout.
        if (darkTheme) {
            findViewById(R.id.how_it_works_layout).setBackgroundResource(R.drawable.status_black_background);
        }
        findViewById(R.id.tv_open_whatsapp).setOnClickListener(new OpenWhatsAppListener());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
