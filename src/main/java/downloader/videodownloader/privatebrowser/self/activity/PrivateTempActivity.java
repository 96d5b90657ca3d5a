/*
 * Opens PrivateContentActivity with position 1. REORDER_TO_FRONT brings an existing instance
 * forward instead of stacking a new one. It then posts a CancelHolder on the default EventBus and
 * finishes at once without setting any layout.
 */
package downloader.videodownloader.privatebrowser.self.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.model.CancelHolder;

import org.greenrobot.eventbus.EventBus;

public class PrivateTempActivity extends AppCompatActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent i = new Intent(PrivateTempActivity.this, PrivateContentActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    i.putExtra("position", 1);
    startActivity(i);
    EventBus.getDefault().post(new CancelHolder());
    finish();
  }
}
