/*
 * Static helpers shared across the UI: user feedback through a snackbar with a toast fallback,
 * storage-permission requests, renaming a finished download, trimming URLs down to a host or site
 * label, colour blending and badge drawing, and saving a Bundle to a file and reading it back as
 * Parcel bytes. The URL helpers all cut the string at the first '/' after the scheme and let
 * java.net.URI pick out the host. requestStoragePermission leaves its callback in the static
 * permissionCallback field for whatever handles the permission result. readBundleFromFile expects
 * the byte layout that writeBundleToFile produces.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebViewDatabase;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import app.AppLogger;
import analytics.DownloadFileUtils;
import analytics.DownloadManager;
import analytics.DownloadTask;
import app.media.extract.MediaLinkParser;
import app.reactive.ActionObservable;
import app.reactive.Observable;
import app.util.ToastManager;
import downloader.videodownloader.privatebrowser.R;
import app.ads.util.AdHelper;
import util.StringUtils;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {

    /**
     * Set only when requestStoragePermission has to ask for access; each such call replaces the
     * previous callback, and nothing here clears it.
     */
    public static TaskCallback permissionCallback;

    /**
     * Shows the text on the activity's content root; if that view is missing, the call only logs.
     * If building or showing the snackbar throws, the error is reported and the same string falls
     * back to a toast. The duration -1 is Snackbar.LENGTH_SHORT.
     */
    public static void showSnackbarRes(Activity activity, @StringRes int strRes) {
        try {
            View view = activity.findViewById(android.R.id.content);
            if (view == null) {
                Log.e("Utils", AppLogger.decode(""), new NullPointerException(AppLogger.decode("")));
            } else {
                Snackbar.make(view, view.getResources().getText(strRes), -1).show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            CrashReporter.getInstance().logException(activity, e2);
            showToast(activity, strRes);
        }
    }

    /**
     * Does nothing for a null context, and catches Error as well as Exception, so a failing toast
     * never propagates to the caller.
     */
    public static void showToast(Context context, int strRes) {
        if (context != null) {
            try {
                Resources res = context.getResources();
                if (Build.VERSION.SDK_INT == 25) {
                    res = context.getResources();
                }

                Toast.makeText(context, res.getString(strRes), Toast.LENGTH_SHORT).show();
            } catch (Exception e2) {
                e2.printStackTrace();
                CrashReporter.getInstance().logException(context, e2);
            } catch (Error error) {
                error.printStackTrace();
                CrashReporter.getInstance().logException(context, error);
            }
        }
    }

    /**
     * True when any of three sources says Singapore: the remote config flag "is_singapore" equal
     * to "1" (missing or empty counts as "0"), the SIM country, or the default locale's country.
     * The empty language argument means the locale's language fallback never matches.
     */
    public static boolean isSingapore(Context context) {
        String configSg = AdHelper.getAdConfigValue("is_singapore", "0");
        configSg = !TextUtils.isEmpty(configSg) ? configSg : "0";
        return TextUtils.equals(configSg, "1") || isSimCountry(context, "SG") || isLocaleMatch(context, "SG", "");
    }

    /**
     * The close view dismisses the dialog, and the allow view hands both the activity and the
     * dialog to StoragePermissionClickListener. The transparent inset gives the custom layout a 20
     * dp margin from the window edges. Any exception while styling or showing the dialog is
     * printed, and the remaining steps are skipped.
     */
    public static void showPermissionDialog(Activity activity) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        final AlertDialog dialog = mBuilder.create();
        LayoutInflater mInflater = LayoutInflater.from(activity);
        @SuppressLint("InflateParams") View mView = mInflater.inflate(R.layout.need_permission, null);
        View mCancel = mView.findViewById(R.id.iv_close);
        mCancel.setOnClickListener(new DismissOnClickListener(dialog));
        View mSure = mView.findViewById(R.id.tv_allow);
        mSure.setOnClickListener(new StoragePermissionClickListener(activity, dialog));

        try {
            dialog.getWindow().setBackgroundDrawable(new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), dpToPx(20.0F)));
            dialog.setView(mView);
            dialog.show();
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Returns true only when the file on disk was renamed. The new name is the trimmed, sanitized
     * input followed by tempName, so " clip " with tempName ".mp4" becomes "clip.mp4" if
     * sanitizing leaves it unchanged. A name already present on disk or in either download manager
     * shows an error on the input layout and returns false without logging an event; otherwise the
     * rename result is logged as success or failed.
     */
    public static boolean renameFile(final TextInputLayout tiName, final EditText etName, final Dialog dialog, final DownloadTask downloadTask, final String tempName, final Context context, final BaseAdapter adapter) {
        boolean success = false;
        String newName = etName.getText().toString().trim();
        newName = app.ui.DownloadFileUtils.sanitizeFileName(newName);
        final File file = new File(downloadTask.dirPath, StringUtils.concat(newName, tempName));
        if (file.exists() || DownloadManager.getInstance().containsFileName(file.getName()) || app.media.DownloadManager.getInstance().hasFile(context, file.getName())) {
            tiName.setErrorEnabled(true);
            tiName.setError(context.getString(R.string.already_in_use));
        } else {
            final File sourceFile = new File(downloadTask.dirPath, downloadTask.getFileName());
            success = sourceFile.renameTo(file);

            if (success) {
                dialog.dismiss();
                // The task's name is updated before the task is stored, so the saved record points
                // at the renamed file. With gallery sync on, the old path is removed from the
                // gallery and the new one is scanned.
                downloadTask.name = newName + tempName;
                app.media.DownloadManager.getInstance().update(context, downloadTask);
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if (UserSettings.getInstance(context).syncToGallery) {
                    FormatUtils.removeFromGallery(context, sourceFile.getAbsolutePath());
                    FormatUtils.scanFile(context, file.getAbsolutePath());
                }
            }

            DownloadFileUtils.logEvent(context, "Rename", success ? "success" : "failed");
        }
        return success;
    }

    /**
     * History is cleared by an ActionObservable whose work scheduler is the IO scheduler from
     * MediaLinkParser. WebView form data and saved HTTP auth credentials are cleared directly on
     * the calling thread.
     */
    public static void clearWebViewData(Context context) {
        final HistoryStore.ClearHistoryTask menuState = new HistoryStore.ClearHistoryTask();
        Observable observable = new ActionObservable(menuState);
        observable.workScheduler = MediaLinkParser.getIoScheduler();
        observable.subscribe();
        WebViewDatabase webViewDatabase = WebViewDatabase.getInstance(context);
        webViewDatabase.clearFormData();
        webViewDatabase.clearHttpAuthUsernamePassword();
    }

    /**
     * Requires both a Patterns.WEB_URL match and a successful conversion to java.net.URI.
     * Patterns.WEB_URL accepts "example.com", but new URL rejects it for lacking a protocol, so
     * that input returns false. A null URL throws inside the try and also yields false.
     */
    public static boolean isWebUrl(String url) {
        try {
            if (Patterns.WEB_URL.matcher(url).matches()) {
                new URL(url).toURI();
                return true;
            }
        } catch (Exception e2) {
        }

        return false;
    }

    public static String getSiteName(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        final int startSlashes = url.indexOf('/', 8);
        if (startSlashes != -1) {
            url = url.substring(0, startSlashes);
        }

        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        String siteName = uri == null ? null : uri.getHost();
        if (siteName == null || siteName.isEmpty()) {
            siteName = url;
        }

        if (siteName.startsWith("www.")) {
            siteName = siteName.substring(4);
        } else if (siteName.startsWith("m.")) {
            siteName = siteName.substring(2);
        }

        final int dot = siteName.indexOf('.');
        // A leading dot is kept rather than cutting the name to an empty string.
        if (dot != -1 && dot != 0) {
            siteName = siteName.substring(0, dot);
        }

        return siteName;
    }

    /**
     * Uses the system display density rather than a given context's, and adding 0.5 before
     * truncating rounds to the nearest pixel: at density 2.625, 20 dp gives 52.5 + 0.5 = 53.
     */
    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) (dp * displayMetrics.density + 0.5F);
    }

    /**
     * The first value is wrapped in a one-element String array under a key from AppLogger.decode.
     * Text and subject use the standard extras; the second extra key and the MIME type also come
     * from AppLogger.decode.
     */
    public static Intent createShareIntent(String arrayValue, String subject, String text, String extraValue) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra(AppLogger.decode(""), new String[]{arrayValue});
        intent.putExtra("android.intent.extra.TEXT", text);
        intent.putExtra("android.intent.extra.SUBJECT", subject);
        intent.putExtra(AppLogger.decode(""), extraValue);
        intent.setType(AppLogger.decode(""));
        return intent;
    }

    /**
     * The name is a decoded prefix, a timestamp in a decoded format and an underscore.
     * File.createTempFile adds its own unique digits and ".jpg" and creates the empty file in the
     * public Pictures directory, throwing IOException if it cannot.
     */
    public static File createImageFile() throws IOException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(AppLogger.decode(""));
        String timeStamp = simpleDateFormat.format(new Date());
        String imageFileName = AppLogger.decode("") + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        return image;
    }

    /**
     * Returns the empty string, never null, when there is no clipboard service, no text, or any
     * exception.
     */
    public static String getClipboardText(Context context) {
        String clip = "";
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.getText() != null)
                clip = clipboard.getText().toString();
        } catch (Exception e) {
        }

        return clip;
    }

    public static String getBaseUrl(String url) {
        if (url == null || url.isEmpty() || url.equals("about:blank")) {
            return "";
        }

        final boolean isHttps = url.startsWith("https://");

        final int startSlashes = url.indexOf('/', 8);
        if (startSlashes != -1) {
            url = url.substring(0, startSlashes);
        }

        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        String host = uri == null ? null : uri.getHost();
        if (host == null || host.isEmpty()) {
            return url;
        }

        if (!isHttps) {
            if (host.startsWith("www.")) {
                host = host.substring(4);
            }

            return host;
        }

        return StringUtils.concat("https://", host);
    }

    /**
     * Same flow as showSnackbarRes, but the fallback toast goes through ToastManager with the
     * literal text.
     */
    public static void showSnackbarText(Activity activity, String text) {
        try {
            View view = activity.findViewById(android.R.id.content);
            if (view == null) {
                Log.e("Utils", AppLogger.decode(""), new NullPointerException(AppLogger.decode("")));
            } else {
                Snackbar.make(view, text, -1).show();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            CrashReporter.getInstance().logException(activity, e2);
            ToastManager.show(activity, text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Null is ignored, and an IOException from close is printed instead of thrown.
     */
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

    public static String getHostName(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        final int startSlashes = url.indexOf('/', 8);
        if (startSlashes != -1) {
            url = url.substring(0, startSlashes);
        }

        URI uri = null;
        try {
            uri = new URI(url);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        String host = uri == null ? null : uri.getHost();
        if (host == null || host.isEmpty()) {
            return url;
        }

        if (host.startsWith("www.")) {
            host = host.substring(4);
        }

        if (host.startsWith("m.")) {
            host = host.substring(2);
        }

        return host;
    }

    /**
     * Compares the SIM's ISO country code case-insensitively. No telephony service, no SIM country
     * or any exception gives false.
     */
    public static boolean isSimCountry(Context context, String country) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return false;
            }
            String userCountry = telephonyManager.getSimCountryIso();
            return !TextUtils.isEmpty(userCountry) && userCountry.equalsIgnoreCase(country);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Checks the process's default locale; the context is used only for error reporting. The
     * country wins whenever the locale has one, so the language is consulted only for country-less
     * locales. The language is lowercased but compared with the argument as given, which therefore
     * must be lowercase. A default locale of en_SG checked against country "sg" returns true.
     */
    public static boolean isLocaleMatch(Context context, String country, String language) {
        try {
            Locale original = Locale.getDefault();
            if (original == null) {
                return false;
            }
            String originalCountry = original.getCountry();
            String originalLanguage = original.getLanguage();

            if (!TextUtils.isEmpty(originalCountry)) {
                return originalCountry.equalsIgnoreCase(country);
            } else if (!TextUtils.isEmpty(originalLanguage)) {
                return originalLanguage.toLowerCase().equals(language);
            } else {
                return false;
            }

        } catch (Exception e) {
            StringUtils.reportException(e, context, e);
            return false;
        }
    }

    /**
     * Returns true only when read and write storage are both already granted. Otherwise it shows
     * the explanation dialog when the system wants a rationale for write access, or requests both
     * permissions with request code 12, whose result reaches the activity's
     * onRequestPermissionsResult. In either case the callback is stored and false is returned.
     */
    public static boolean requestStoragePermission(final Activity context, TaskCallback callback) {
        try {
            final int readPermission = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE);
            final int writePermission = ContextCompat.checkSelfPermission(context,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (readPermission != PackageManager.PERMISSION_GRANTED
                    || writePermission != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AppUtils.showPermissionDialog(context);
                } else {
                    ActivityCompat.requestPermissions(context, new String[]{
                            android.Manifest.permission.READ_EXTERNAL_STORAGE,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
                }
                permissionCallback = callback;
                return false;
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().logException(context, e);
            return false;
        }
    }

    /**
     * Interpolates each ARGB channel linearly: ratio 0 gives color1 and ratio 1 gives color2.
     * Blending 0xFFFF0000 into 0xFF0000FF at 0.5 gives red 255 + (int)(-127.5) = 128 and blue
     * (int)127.5 = 127, so 0xFF80007F; the float-to-int casts truncate toward zero. Ratios outside
     * 0 to 1 can push a channel beyond 0–255 and into its neighbour's bits.
     */
    public static int blendColors(float ratio, int color1, int color2) {

        int a1 = (color1 >> 24) & 0xff;
        int r1 = (color1 >> 16) & 0xff;
        int g1 = (color1 >> 8) & 0xff;
        int b1 = color1 & 0xff;

        int a2 = (color2 >> 24) & 0xff;
        int r2 = (color2 >> 16) & 0xff;
        int g2 = (color2 >> 8) & 0xff;
        int b2 = color2 & 0xff;

        int a = a1 + (int) ((float) (a2 - a1) * ratio);
        int r = r1 + (int) ((float) (r2 - r1) * ratio);
        int g = g1 + (int) ((float) (g2 - g1) * ratio);
        int b = b1 + (int) ((float) (b2 - b1) * ratio);

        int color = (a << 24) | (r << 16) | (g << 8) | b;
        return color;
    }

    /**
     * Counts above 99 are drawn as the infinity sign. The bitmap is filled with a rounded
     * rectangle in the given colour. The inner rectangle, inset by margin, is then cleared to
     * transparent, leaving an outline margin pixels wide, and the label is drawn over it in the
     * same colour.
     */
    public static Bitmap createBadgeBitmap(int count, int width, int height, int color,
                                           int margin) {
        final String text = count > 99 ? "\u221E" : String.valueOf(count);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        paint.setTypeface(typeface);
        paint.setTextSize(AppUtils.dpToPx(14));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        // draw bg
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        final int radius = AppUtils.dpToPx(2);
        canvas.drawRoundRect(
                new RectF(0, 0, canvas.getWidth(), canvas.getHeight()),
                radius, radius, paint);

        // draw eraser
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(
                new RectF(margin, margin, canvas.getWidth() - margin, canvas.getHeight() - margin),
                radius - 1, radius - 1, paint);

        // draw number
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        int xPos = (canvas.getWidth() / 2);
        // ascent is negative, so subtracting half of descent plus ascent lowers the baseline just
        // enough to centre the glyphs vertically on the bitmap.
        int yPos = (int) ((canvas.getHeight() / 2) - ((paint.descent() + paint.ascent()) / 2));
        canvas.drawText(String.valueOf(text), xPos, yPos, paint);

        return bitmap;
    }

    /**
     * Reads back what writeBundleToFile wrote: the whole file is loaded into a byte array,
     * unmarshalled into a Parcel rewound to position 0, and read as a Bundle. The file is deleted
     * in the finally block whether or not this succeeds, so each saved Bundle can be read only
     * once. Any failure returns null.
     */
    public static Bundle readBundleFromFile(File file) {
        Bundle result = null;
        FileInputStream fis = null;

        try {
            fis = new FileInputStream(file);
            Parcel data = Parcel.obtain();
            byte[] byteArray;
            int size = (int) fis.getChannel().size();
            byteArray = new byte[size];
            fis.read(byteArray, 0, size);
            data.unmarshall(byteArray, 0, byteArray.length);
            data.setDataPosition(0);

            ClassLoader loader = ClassLoader.getSystemClassLoader();
            Bundle bundle = data.readBundle(loader);
            bundle.putAll(bundle);

            data.recycle();
            result = bundle;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            file.delete();
            closeQuietly(fis);
        }

        return result;
    }

    /**
     * readLine strips line terminators, so lines are joined with no separator: "a\nb" yields "ab".
     * The stream is not closed here; the caller still owns it.
     */
    public static String readStream(InputStream in, String enc) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, enc));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * The file is opened, and so created or truncated, before the Bundle is marshalled, so a false
     * result can leave an empty or partial file behind. Returns true only after the bytes were
     * written and flushed.
     */
    public static boolean writeBundleToFile(Bundle extras, File file) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);

            Parcel data = null;
            try {
                data = Parcel.obtain();
                data.writeBundle(extras);
                byte[] buffer = data.marshall();
                fos.write(buffer);
                fos.flush();

                data.recycle();
            } catch (Exception e) {
                return false;
            }

            return true;
        } catch (Exception e) {
            return false;
        } finally {
            AppUtils.closeQuietly(fos);
        }
    }

}
