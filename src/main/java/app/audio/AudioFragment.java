/*
 * Lists audio files in a RecyclerView and opens a tapped file in an external player through a
 * chooser. The view is inflated at once, but the views, layout manager and adapter are bound only
 * when ShowAudioRunnable runs a second later. That runnable first shows the cached list from
 * FileLists and then starts a scan off the main thread. AudioLoadCallback takes the scan result,
 * refills that shared cached list and passes the result to updateList, which sets the count label
 * and switches between the list header and the empty view. An EventBus event carrying index 4
 * starts a fresh scan.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.AudioLoader;
import app.ui.CrashReporter;
import app.ui.FileItem;
import app.ui.FileLists;
import app.ui.Provider;
import app.ui.ResultCallback2;

import analytics.DownloadFileUtils;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.app.PrivateApp;
import downloader.videodownloader.privatebrowser.view.MyLinearLayoutManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.IndexHolder;

/**
 * These fields stay null until ShowAudioRunnable runs, so code that reads them earlier sees null.
 */
public class AudioFragment extends BaseFragment implements BaseRecyclerAdapter.OnItemClickListener {
    public LinearLayoutManager layoutManager;
    public View emptyView;

    public TextView countText;

    public View topView;
    public AudioListAdapter audioAdapter;


    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreateView, so the bus stops delivering IndexHolder
        // events once the fragment leaves its activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onCreateView can run again while the fragment stays attached and registered, so this
        // check avoids registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
         Log.e("private_content","video1 fragment_audio");
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onItemClick(View item, int position) {
        try {
            // Any exception from the item lookup, URI building or launch is reported through
            // CrashReporter instead of propagating.
            FileItem info = (FileItem) audioAdapter.getItemAt(position);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            // SDK 24 and above get one flag value and older versions another; setFlags replaces
            // any flags already set.
            if (Build.VERSION.SDK_INT >= 24)
                intent.setFlags(1);
            else
                intent.setFlags(268435456);
            // The URI comes from DownloadFileUtils for the item's file, and the any-audio type
            // limits the chooser to audio handlers.
            intent.setDataAndType(DownloadFileUtils.getFileUri(getActivity(), info.file), "audio/*");
            getActivity().startActivity(Intent.createChooser(
                            intent,
                            getActivity().getString(R.string.open_with)
                    )
            );
        }catch (Exception e){
            CrashReporter.getInstance().reportException(getActivity(), e);
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {

        // Binding is deferred 1000 ms on a Handler tied to the calling thread's looper, which here
        // is the main thread.
        new Handler().postDelayed(new ShowAudioRunnable(rootView), 1000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexHolder index) {
        // Delivered on the main thread; only index 4 starts a rescan, and any other value is
        // ignored.
        if (index.index == 4) {
            loadAudio();
        }
    }

    public void updateList(List<FileItem> files) {
        // If this runs before ShowAudioRunnable, the adapter and views are still null, and the
        // resulting exception is caught and only printed. For example, three files show "(3)" with
        // the header visible, while a null or empty list shows "(0)" and the empty view.
        try {
            // The adapter holds this same list object, so it sees later changes made to it.
            audioAdapter.items = files;
            audioAdapter.notifyDataSetChanged();
            countText.setText("(" + (files == null ? 0 : files.size()) + ")");
            if (files == null || files.isEmpty()) {
                topView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                topView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    public void loadAudio() {
        AudioLoadCallback callback = new AudioLoadCallback();
        AudioLoader loader = new AudioLoader();
        // Each call starts a separate scan through PrivateApp, and the scan hands its result to
        // the new callback.
        PrivateApp.instance.runOffMainThread(loader.new AudioScanTask(callback));
    }

    public class ShowAudioRunnable implements Runnable {
        public final View rootView;

        public ShowAudioRunnable(View view) {
            rootView = view;
        }

        @Override
        public void run() {
             Log.e("private_content","sh0w_audio");
            ((TextView) rootView.findViewById(R.id.title)).setText(R.string.song);
            countText = rootView.findViewById(R.id.count);
            RecyclerView recyclerView = rootView.findViewById(R.id.recyclerview);
            layoutManager = new AudioLayoutManager(getContext(), 1, false);
            recyclerView.setLayoutManager(layoutManager);
            audioAdapter = new AudioListAdapter(AudioFragment.this);
            recyclerView.setAdapter(audioAdapter);
            emptyView = rootView.findViewById(R.id.empty_layout);
            topView = rootView.findViewById(R.id.top);
            // Set after construction so that onItemClick receives taps.
            audioAdapter.clickListener = AudioFragment.this;
            // Shows the previously cached list at once while the scan below runs.
            if (FileLists.getStarredFiles() != null) {
                updateList(FileLists.getStarredFiles());
            }
            loadAudio();
        }
    }

    public class AudioLoadCallback implements ResultCallback2<FileItem> {
        @Override
        public void deliver(List<FileItem> files, Provider<FileItem> provider) {
            // Refills the shared cached list in place, so every holder of that object sees the new
            // contents. If either list is null, the cache is left as it was.
            List<FileItem> starredFiles = FileLists.starredFiles;
            if (starredFiles != null && files != null) {
                starredFiles.clear();
                FileLists.starredFiles.addAll(files);
            }
            // Runs even for a null result, which shows a count of zero and the empty view.
            updateList(files);
        }
    }

    /**
     * Adds nothing to MyLinearLayoutManager and only forwards its constructor arguments.
     */
    public static class AudioLayoutManager extends MyLinearLayoutManager {
        public AudioLayoutManager(Context context, int i, boolean df) {
            super(context, i, df);
        }
    }
}
