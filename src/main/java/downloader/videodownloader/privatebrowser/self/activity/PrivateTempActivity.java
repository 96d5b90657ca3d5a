package downloader.videodownloader.privatebrowser.self.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.model.CancelHolder;

import m.b.a.c_2;

public class PrivateTempActivity extends AppCompatActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent i = new Intent(PrivateTempActivity.this, PrivateContentActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    i.putExtra("position", 1);
    startActivity(i);
    c_2.c().f(new CancelHolder());
    finish();
  }
}
