/*
 * Tracks the order in which download ids run: up to three ids in downloadingIds and the rest in
 * waitingIds, both saved as one JSON object under the resume_all preference. The single instance
 * loads that JSON once in its constructor. setPriority and removeId change the lists and call
 * saveQueue, and getQueuedIds returns the combined order. These three calls do nothing, or return
 * an empty list, when the task priority remote switch is off, and they catch and report their own
 * exceptions and errors.
 */
package app.download.config;

import android.content.Context;

import app.ui.CrashReporter;
import app.ui.FormatUtils;
import app.ui.Logger;
import app.ui.RemoteConfig2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadQueue {

    public static DownloadQueue instance;

    public ArrayList<Integer> downloadingIds = new ArrayList<>();
    public ArrayList<Integer> waitingIds = new ArrayList<>();

    public DownloadQueue(Context context) {
        try {
            // On first run the key is absent, so the empty string makes JSONObject throw
            // JSONException and both lists start empty.
            String resume_all = FormatUtils.getPreferences(context).getString("resume_all", "");
            JSONObject resume = new JSONObject(resume_all);
            JSONArray activity_json = resume.optJSONArray("downloading_json");
            // The condition i <= 2 keeps at most indexes 0 to 2, so only the first three stored
            // running ids load; any further stored running ids are dropped, not moved to waiting.
            for (int i = 0; i < activity_json.length() && i <= 2; i++) {
                downloadingIds.add(activity_json.optInt(i));
            }
            JSONArray failed_json = resume.optJSONArray("waiting_json");
            for (int i = 0; i < failed_json.length(); i++) {
                waitingIds.add(failed_json.optInt(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public synchronized void saveQueue(Context context, boolean isFinished) {
        JSONObject json = new JSONObject();
        try {
            JSONArray downloading_json = new JSONArray();
            if (downloadingIds != null) {
                // The same cap of three applies on write, so a running list that grew past three
                // saves only its first three ids.
                for (int i = 0; i < downloadingIds.size() && i <= 2; i++) {
                    downloading_json.put(downloadingIds.get(i));
                }
            }
            json.put("downloading_json", downloading_json);

            JSONArray waiting_json = new JSONArray(waitingIds);
            json.put("waiting_json", waiting_json);

            String object_json = json.toString();
            // apply writes to disk asynchronously, so this returns before the data is stored.
            FormatUtils.getPreferences(context).edit().putString("resume_all", object_json).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static DownloadQueue getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadQueue(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Running ids come first, then any waiting ids not already listed. For running [4,7] and
     * waiting [7,9], the result is [4,7,9]. The method returns a new list, so changing it leaves
     * the queue unchanged.
     */
    public ArrayList<Integer> getQueuedIds(Context context) {
        ArrayList<Integer> list = new ArrayList<>();
        try {
            if (!RemoteConfig2.isTaskPriorityEnabled(context)) {
                return list;
            }
            if (downloadingIds != null) {
                for (int i = 0; i < downloadingIds.size() && i <= 2; i++) {
                    list.add(downloadingIds.get(i));
                }
            }
            if (waitingIds != null) {
                for (Integer id : waitingIds) {
                    if (!list.contains(id)) {
                        list.add(id);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        } catch (Error ok) {
            ok.printStackTrace();
            CrashReporter.getInstance().report(context, ok);
        }
        return list;
    }

    public void removeId(Context context, Integer id) {
        try {
            if (!RemoteConfig2.isTaskPriorityEnabled(context)) {
                return;
            }
            if (downloadingIds != null) {
                // remove is given an Integer, so it removes that id by value, not the element at
                // index id. The queue is saved even when the id was in neither list.
                downloadingIds.remove(id);
            }
            if (waitingIds != null) {
                waitingIds.remove(id);
            }
            saveQueue(context, true);
            String log = "priority remove id = " + id;
            Logger.initLogging(context);
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        } catch (Error ok) {
            ok.printStackTrace();
            CrashReporter.getInstance().report(context, ok);
        }
    }

    // 100 moves the id into the first three running slots (a displaced third id heads the waiting list), 99 puts it at the end of the waiting list
    public synchronized void setPriority(Context context, Integer id, int priority) {
        try {
            if (!RemoteConfig2.isTaskPriorityEnabled(context)) {
                return;
            }
            switch (priority) {
                case 100:
                    // Integer argument, so this removes by value; the int arguments to remove
                    // below remove by position instead.
                    waitingIds.remove(id);
                    boolean needSave = false;
                    // Trims a running list that grew past three by dropping its last id, which is
                    // not moved to waiting.
                    if (downloadingIds.size() > 3) {
                        downloadingIds.remove(downloadingIds.size() - 1);
                        needSave = true;
                    }
                    // Acts only when id is not in the first three slots. Example: with running
                    // [5,6,7] and id 9, adding 9 at index 0 gives [9,5,6,7], then index 3 (7)
                    // moves to the head of waiting. If id is already at index 0 to 2, nothing
                    // changes and nothing is saved.
                    if (downloadingIds.indexOf(id) < 0 || downloadingIds.indexOf(id) > 2) {
                        if (downloadingIds.contains(id)) {
                            downloadingIds.remove(id);
                        }
                        downloadingIds.add(0, id);
                        if (downloadingIds.size() > 3) {
                            waitingIds.add(0, downloadingIds.remove(3));
                        }
                        needSave = true;
                    }
                    if (!needSave) {
                        return;
                    }
                    saveQueue(context, false);
                    return;
                case 99:
                    if (!waitingIds.contains(id)) {
                        waitingIds.add(id);
                        saveQueue(context, false);
                        String log = "priority add id = " + id + " priority =  " + priority;
                        Logger.initLogging(context);
                        return;
                    }
                    // An id that is already waiting is moved to the end, so this path never adds
                    // it twice.
                    waitingIds.remove(id);
                    waitingIds.add(id);
                    saveQueue(context, false);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReporter.getInstance().report(context, e);
        } catch (Error ok) {
            ok.printStackTrace();
            CrashReporter.getInstance().report(context, ok);
        }
    }
}
