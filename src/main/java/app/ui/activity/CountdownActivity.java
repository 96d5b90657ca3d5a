/*
 * Base class for an entry screen that shows a splash ad and then opens the class returned by
 * getNextActivityClass. Handler message 0 shows the ad unless the timer is already running. The
 * ad's callback or message 1 calls startTimer, which counts an app open and queues message 2.
 * Message 2 starts the next activity 100 ms later and finishes this one. onResume records
 * versionNewUser once and calls startTimer if an ad completed earlier, and the back key is
 * swallowed.
 */
package app.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import common.log.util.DebugLog;
import app.ui.DialogCallback;
import app.ui.Logger;
import app.ui.SplashAdManager;
import app.ui.UserSettings;

public abstract class CountdownActivity extends AppCompatActivity {

    /**
     * Set when the ad completes successfully; onResume then calls startTimer.
     */
    public boolean pendingStart;

    public class TimerHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (!timerRunning) {
                        SplashAdManager.getInstance().showSplashAd(CountdownActivity.this, new TimerCallback());
                        return;
                    }
                    return;
                case 1:
                    startTimer();
                    return;
                case 2:
                    startActivity(new Intent(CountdownActivity.this, getNextActivityClass()));
                    finish();
                    return;
                default:
                    return;
            }
        }

        public class TimerCallback implements DialogCallback {

            @Override
            public void onCancel() {
                startTimer();
            }

            @Override
            public void onComplete(boolean success) {
                DebugLog.log("");
                Logger.initLogging(CountdownActivity.this);
                if (success) {
                    // Continue once the activity is resumed again
                    pendingStart = true;
                } else {
                    startTimer();
                }
            }
        }
    }

    public class AdDismissCallback implements SplashAdManager.SplashCloseCallback {
        public CountdownActivity countdownActivity = CountdownActivity.this;
    }

    public boolean timerRunning = false;

    public Handler handler = new TimerHandler();

    public abstract int getSlotLimit();

    public synchronized void startTimer() {
        // timerRunning ensures that repeated calls, from the ad callback, message 1 or onResume,
        // count one open and launch the next activity only once.
        if (!timerRunning) {
            UserSettings.getInstance(this).appOpenTimes++;
            timerRunning = true;
            handler.sendEmptyMessageDelayed(2, 100);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Zero means not yet set. A new user with no recorded first open gets getSlotLimit(),
        // anyone else gets -1, and the value is saved so later resumes skip this step unless
        // getSlotLimit() returned 0.
        if (UserSettings.getInstance(this).versionNewUser == 0) {
            UserSettings.getInstance(this).versionNewUser = UserSettings.getInstance(this).newUser && UserSettings.getInstance(this).firstOpenAppTime <= 0 ? getSlotLimit() : -1;
            UserSettings.getInstance(this).saveToPreferences(this);
        }
        if (pendingStart) {
            startTimer();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed, so the back key cannot leave this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public abstract Class getNextActivityClass();

}
