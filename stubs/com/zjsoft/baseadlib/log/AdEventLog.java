// Stand-in for the zjsoft ad library's ad event statistics (not served here): which ad events to count, and the count
// log itself, kept in memory and written to the log; nothing is sent anywhere.
package com.zjsoft.baseadlib.log;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdEventLog {
    private static AdEventLog instance;

    /** -1 = not loaded yet; 0 = off; 1 = on. No server settings exist here, so loadFlags turns every kind on. */
    public int clickFlag = -1;
    public int failedFlag = -1;
    public int impressionFlag = -1;
    public int requestFlag = -1;
    public int loadedFlag = -1;

    /** Every logged event as "adType event", oldest first. */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static synchronized AdEventLog getInstance() {
        if (instance == null) {
            instance = new AdEventLog();
        }
        return instance;
    }

    public void loadFlags(Context context) {
        clickFlag = 1;
        failedFlag = 1;
        impressionFlag = 1;
        requestFlag = 1;
        loadedFlag = 1;
    }

    public void log(Context context, String adType, String event) {
        String entry = adType + " " + event;
        events.add(entry);
        Log.d("AdEventLog", entry);
    }
}
