/*
 * Keeps a process-wide ordering of task ids in two lists, downloading (front first) and waiting.
 * Both are stored as one JSON string under the "priority_task" preference. The single instance
 * loads the lists once in its constructor; addOrUpdateTask and removeTask change them and write
 * them back through save. All changes are skipped while RemoteConfig2.isTaskPriorityEnabled is
 * false, and at most three downloading ids are ever stored.
 */
package app.ui;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriorityTaskQueue {
  public static PriorityTaskQueue instance = null;
  /**
   * Ids in priority order, highest first; a newly promoted id is inserted at index 0.
   */
  public ArrayList<Integer> downloadingIds;
  public ArrayList<Integer> waitingIds;

  public static PriorityTaskQueue getInstance(Context context) {
    if (instance == null) {
      // The context is used only to read preferences in the constructor and is not stored.
      instance = new PriorityTaskQueue(context.getApplicationContext());
    }
    return instance;
  }

  public PriorityTaskQueue(Context context) {
    this.downloadingIds = new ArrayList<>();
    this.waitingIds = new ArrayList<>();
    try {
      // When nothing is stored yet, or the text is not valid JSON, the JSONException is caught and
      // both lists stay empty.
      JSONObject object = new JSONObject(FormatUtils.getPreferences(context).getString("priority_task", ""));
      JSONArray downloading = object.optJSONArray("downloading_json");
      int i = 0;
      while (i < downloading.length()) {
        // Only indices 0 to 2 are read, so at most three downloading ids survive a reload; waiting
        // ids have no cap.
        if (i > 2) {
          break;
        }
        this.downloadingIds.add(Integer.valueOf(downloading.optInt(i)));
        i += 1;
      }
      JSONArray waiting = object.optJSONArray("waiting_json");
      int j = 0;
      while (j < waiting.length()) {
        this.waitingIds.add(Integer.valueOf(waiting.optInt(j)));
        j += 1;
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public synchronized void save(Context context, boolean flag) {
    JSONObject object = new JSONObject();
    try {
      JSONArray downloading = new JSONArray();
      if (this.downloadingIds != null) {
        int i = 0;
        while (i < this.downloadingIds.size()) {
          // Mirrors the cap used on load: an in-memory list such as [8, 5, 6, 7] is stored as [8,
          // 5, 6].
          if (i > 2) {
            break;
          }
          downloading.put(this.downloadingIds.get(i));
          i += 1;
        }
      }
      object.put("downloading_json", downloading);
      object.put("waiting_json", new JSONArray(this.waitingIds));
      String json = object.toString();
      FormatUtils.getPreferences(context).edit().putString("priority_task", json).apply();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public synchronized void addOrUpdateTask(Context context, Integer id, int priority) {
    try {
      if (RemoteConfig2.isTaskPriorityEnabled(context)) {
        // Priority 99 queues the id as waiting only once; a repeated add changes nothing and does
        // not save. Values other than 99 and 100 are ignored.
        if (priority == 99) {
          if (!this.waitingIds.contains(id)) {
            this.waitingIds.add(id);
            save(context, false);
            String message = "priority add id = " + id + " priority =  " + priority;
            Logger.initLogging(context);
          }
        } else if (priority == 100) {
          // id is an Integer, so remove(Object) drops that value rather than the element at index
          // id.
          this.waitingIds.remove(id);
          boolean changed = false;
          // After the previous insertion at the front, the list can hold four ids; the last one is
          // dropped here before any new id is placed.
          if (this.downloadingIds.size() > 3) {
            ArrayList<Integer> downloading = this.downloadingIds;
            downloading.remove(downloading.size() - 1);
            changed = true;
          }
          // Move the task to the front unless it is already among the first three
          if ((this.downloadingIds.indexOf(id) < 0) || (this.downloadingIds.indexOf(id) > 2)) {
            // Example: with downloading [5, 6, 7], id 8 gives [8, 5, 6, 7], which is saved as [8,
            // 5, 6]. Id 6, already at index 1, leaves the list as it is.
            if (this.downloadingIds.contains(id)) {
              this.downloadingIds.remove(id);
              this.downloadingIds.add(0, id);
            } else {
              this.downloadingIds.add(0, id);
            }
            changed = true;
          }
          // Nothing is written when the id was already in the top three and no trim took place.
          if (changed) {
            save(context, false);
          }
        }
      }
    } catch (Exception e) {
      // Both exceptions and Errors are printed and sent to CrashReporter instead of reaching the
      // caller.
      e.printStackTrace();
      CrashReporter.getInstance().report(context, e);
    } catch (Error e) {
      e.printStackTrace();
      CrashReporter.getInstance().report(context, e);
    }
  }

  public void removeTask(Context context, Integer id) {
    try {
      if (!RemoteConfig2.isTaskPriorityEnabled(context)) {
        return;
      }
      if (this.downloadingIds != null) {
        // Removes the id by value from both lists, then saves even when the id was in neither.
        this.downloadingIds.remove(id);
      }
      if (this.waitingIds != null) {
        this.waitingIds.remove(id);
      }
      save(context, true);
      String message = "priority remove id = " + id;
      Logger.initLogging(context);
    } catch (Exception e) {
      e.printStackTrace();
      CrashReporter.getInstance().report(context, e);
    } catch (Error e) {
      e.printStackTrace();
      CrashReporter.getInstance().report(context, e);
    }
  }
}
