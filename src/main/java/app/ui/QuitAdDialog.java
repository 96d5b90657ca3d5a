/*
 * A bottom-anchored quit dialog with an ad card and a quit button. The constructor fills the ad
 * container from AdSlotManager's cached view, else from MainPageAdManager's ready view, else
 * leaves it empty. The quit button and the back key both dismiss the dialog and call exitApp on
 * the activity reached through the listener. onDismiss refreshes the current tab's help layout
 * unless the quit button was pressed. The listener is cast to
 * PrivateMainActivity.QuitDialogListener, so only that implementation works.
 */
package app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import downloader.videodownloader.privatebrowser.activity.PrivateMainActivity;
import ads.AdSlotManager;
import ads.MainPageAdManager;
import browser.home.BrowserTab;
import analytics.DownloadFileUtils;
import com.bridania.widgit.activity.CommonAdActivity;

import downloader.videodownloader.privatebrowser.R;

public class QuitAdDialog extends AlertDialog implements View.OnClickListener, DialogInterface.OnDismissListener, DialogInterface.OnKeyListener {
    public QuitAdListener listener;
    public TextView quitView;
    public ViewGroup adContainer;
    /**
     * Set before dismiss in onClick so that onDismiss can tell a quit-button press from other
     * dismissals.
     */
    public boolean quitClicked;
    /**
     * Only decides whether the quit click is logged as an analytics event.
     */
    public boolean quitFromExit;

    public interface QuitAdListener {
    }

    public QuitAdDialog(Activity activity, QuitAdListener listener, boolean isQuitFromExit) {
        super(activity);
        this.listener = listener;

        View viewLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_quit_ads, null);

        quitView = viewLayout.findViewById(R.id.tv_quit);
        adContainer = viewLayout.findViewById(R.id.ly_card_ad);
        quitView.setOnClickListener(this);

        if (AdSlotManager.getInstance().hasView()) {
            AdSlotManager.getInstance().showCached(CommonAdActivity.startCommonAdActivity(activity), adContainer);
        } else if (MainPageAdManager.getInstance().hasReadyView()) {
            MainPageAdManager.getInstance().showAd(CommonAdActivity.startCommonAdActivity(activity), adContainer);
        }

        setView(viewLayout);
        setOnKeyListener(this);
        setOnDismissListener(this);

        quitFromExit = isQuitFromExit;
    }

    @Override
    public void onClick(View v) {
        if (quitFromExit) {
            DownloadFileUtils.logEvent(getContext(), "click quit exit", "plan-1");
        }
        // Must be set before dismiss(), because dismissing leads to onDismiss, which would
        // otherwise refresh the tab's help layout on the way out.
        quitClicked = true;
        dismiss();
        if (listener != null) {
            ((PrivateMainActivity.QuitDialogListener) listener).browserActivity.exitApp();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getWindow();
        if (window != null) {
            window.setLayout(-1, -2);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setBackgroundDrawable(getContext().getDrawable(R.color.no_color));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!quitClicked && listener != null) {
            BrowserTab activeTab = ((PrivateMainActivity.QuitDialogListener) listener).browserActivity.tabManager.tabs.getCurrentTab();
            if (activeTab != null) {
                activeTab.updateHelpLayout();
            }
        }
        // Clearing the listener keeps later dismissals of this dialog from running this code
        // again.
        setOnDismissListener(null);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Other keys return false so the dialog handles them normally. Back presses are consumed
        // on both down and up but act only on release, so one press exits once. This path leaves
        // quitClicked false, so onDismiss still refreshes the help layout before exitApp.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            if (listener != null) {
                ((PrivateMainActivity.QuitDialogListener) listener).browserActivity.exitApp();
            }
        }
        return true;
    }
}
