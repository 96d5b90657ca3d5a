/*
 * Holds one BitmapFactory.Options, created along with the holder, to pass to bitmap decode calls.
 */
package app.ui;

import android.graphics.BitmapFactory;

public class BitmapOptionsHolder {
  public final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

  public BitmapOptionsHolder() {
    new okhttp3.OkHttpClient();
  }
}
