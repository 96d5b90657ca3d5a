/*
 * Click listeners for a music-player promotion dialog. Cancel logs the choice, closes the dialog
 * and opens the item through the app's audio opener. Install logs the choice, closes the dialog,
 * stores 3 in playWithMp3Player, saves the settings and opens the store page for a fixed player
 * package.
 */
package analytics;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

import app.ui.SettingsHelper;
import app.ui.UserSettings;

public class PromoMusicDialog {
    /**
     * Inner non-static class, so it can be created only through a PromoMusicDialog instance.
     */
    public class CancelClickListener implements View.OnClickListener {
        public final Context context;
        public final AlertDialog dialog;
        public final DownloadTask promoItem;

        public CancelClickListener(Context context, AlertDialog dialog, DownloadTask promoItem) {
            this.context = context;
            this.dialog = dialog;
            this.promoItem = promoItem;
        }

        @Override
        public void onClick(View v) {
            DownloadFileUtils.logEvent(context, "promo_music", "touch cancel");
            dialog.dismiss();
            DownloadFileUtils.openAudioFile(context, promoItem);
        }
    }

    public class InstallClickListener implements View.OnClickListener {
        public final Context context;
        public final AlertDialog dialog;

        public InstallClickListener(Context context, AlertDialog dialog) {
            this.context = context;
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            DownloadFileUtils.logEvent(context, "promo_music", "touch install");
            dialog.dismiss();
            UserSettings.getInstance(context).playWithMp3Player = 3;
            // The setting is saved before the store page opens, so the choice is kept whatever
            // happens in the store.
            UserSettings.getInstance(context).saveToPreferences(context);
            String mp3Player = "freemusic.download.musicplayer.mp3player";
            SettingsHelper.getInstance().openStoreLink(context, mp3Player, true);
        }
    }

}
