/*
 * Keeps app settings as JSON text in a file named data under the share_data storage folder, and
 * reads them into public fields when the single shared instance is built. getInstance builds the
 * instance lazily from the application context, and the constructor calls loadSettings.
 * loadSettings and loadUnlockSpeedEndTime both parse the text that readSettingsFile returns.
 * writeSettingsFile replaces the whole file with the given string, so callers must pass every key
 * they want kept.
 */
package app.download.config;

import android.content.Context;
import android.text.TextUtils;

import app.ui.FileStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import util.StringUtils;

import org.json.JSONObject;

public class AppSettingsStore {

    public static AppSettingsStore instance;

    /**
     * The first call reads the file, and later calls return the same object without rereading it,
     * so call loadSettings to pick up changes written since.
     */
    public static AppSettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettingsStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Starts true and stays true when the file is missing, empty or lacks is_check_ssl.
     */
    public boolean checkSsl = true;
    public long unlockSpeedEndTime;
    public long lastLoadTime;

    public AppSettingsStore(Context context) {
        loadSettings(context);
    }

    public final void loadSettings(Context context) {
        try {
            String settingsString = readSettingsFile(context);
            // A missing file gives an empty string and leaves both fields at their current values;
            // malformed JSON throws before any field is assigned and is only reported.
            if (!TextUtils.isEmpty(settingsString)) {
                JSONObject json = new JSONObject(settingsString);
                checkSsl = json.optBoolean("is_check_ssl", true);
                unlockSpeedEndTime = json.optLong("unlock_speed_end_time", 0);
            }
        } catch (Exception e) {
            StringUtils.report(e, context, e);
        }
    }

    /** Reads only the stored end time of the speed unlock. */
    public final void loadUnlockSpeedEndTime(Context context) {
        try {
            String settingsString = readSettingsFile(context);
            if (!TextUtils.isEmpty(settingsString)) {
                unlockSpeedEndTime = new JSONObject(settingsString).optLong("unlock_speed_end_time", 0);
            }
        } catch (Exception e) {
            StringUtils.report(e, context, e);
        }
    }

    /**
     * Returns an empty string when the folder or the file is absent. Lines are joined with no
     * separator. A read error is only printed, and the method then returns whatever text was read
     * before the error.
     */
    public final String readSettingsFile(Context context) {
        String path;
        File dataDir = FileStorage.getSubDir(context, "share_data");
        if (dataDir.exists()) {
            File dataFile = new File(dataDir, "data");
            if (dataFile.exists()) {
                path = dataFile.getAbsolutePath();
            } else {
                return "";
            }
        } else {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        try {
            FileInputStream inputStream = new FileInputStream(new File(path));
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
            reader.close();
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public final void writeSettingsFile(Context context, String s) throws IOException {
        File dataDir = FileStorage.getSubDir(context, "share_data");
        File dataFile = new File(dataDir, "data");
        // The stream below opens without append, so earlier content is discarded and s becomes the
        // whole file.
        if (!dataFile.exists()) {
            dataFile.createNewFile();
        }
        String path = dataFile.getAbsolutePath();
        try {
            FileOutputStream fos = new FileOutputStream(path);
            // String.getBytes uses the platform default charset, which is the same one the
            // InputStreamReader in readSettingsFile uses when reading the file back.
            fos.write(s.getBytes());
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
