/*
 * Shows path segments as a clickable breadcrumb in a RecyclerView. Tapping a segment rebuilds the
 * path from the first segment through the tapped one and asks PrivateSelectPathActivity to open
 * it. The caller sets the listener field, and the click handler casts it to
 * PrivateSelectPathActivity.PathListener; while it is null, clicks do nothing. The segments joined
 * on click come from the activity's pathSegments, not from this adapter's paths list.
 */
package app.audio;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.activity.PrivateSelectPathActivity;

import java.util.ArrayList;

public class FolderPathAdapter extends RecyclerView.Adapter {
    public Context context;
    public FolderPathAdapter.FolderPathListener listener;
    public ArrayList<String> paths;

    public FolderPathAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    @Override
    public int getItemCount() {
        return this.paths.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FolderPathAdapter.FolderPathViewHolder holder = (FolderPathAdapter.FolderPathViewHolder) viewHolder;
        holder.pathView.setText((CharSequence) this.paths.get(position));
        // The listener keeps the holder, not the position, so the position is read when the click
        // happens.
        holder.pathView.setOnClickListener(new FolderPathAdapter.FolderPathClickListener(holder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderPathAdapter.FolderPathViewHolder(LayoutInflater.from(this.context).inflate(R.layout.folder_path_item, parent, false));
    }

    public interface FolderPathListener {
    }

    public class FolderPathClickListener implements View.OnClickListener {
        public final FolderPathAdapter.FolderPathViewHolder holder;

        public FolderPathClickListener(FolderPathAdapter.FolderPathViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            FolderPathAdapter.FolderPathListener listener = FolderPathAdapter.this.listener;
            if (listener != null) {
                // The adapter position is read at click time, so it reflects any reordering after
                // the bind.
                int position = this.holder.getAdapterPosition();
                PrivateSelectPathActivity.PathListener pathListener = (PrivateSelectPathActivity.PathListener) listener;
                PrivateSelectPathActivity activity = pathListener.getActivity();
                // joins the path segments up to the clicked one
                StringBuilder builder = new StringBuilder();
                // For example, with pathSegments [storage, emulated, 0] and a tap at position 1,
                // the loop appends "storage", "/", "emulated", giving "storage/emulated". Any
                // index past the end of pathSegments adds no segment but still adds its separator.
                for (int i = 0; i <= position; i++) {
                    if (i < activity.pathSegments.size()) {
                        builder.append(activity.pathSegments.get(i));
                    }
                    if (i < position) {
                        builder.append("/");
                    }
                }
                // An empty result, e.g. a single empty segment at position 0, opens nothing.
                if (!TextUtils.isEmpty(builder.toString())) {
                    activity.openPath(builder.toString(), true);
                }
            }

        }
    }

    public class FolderPathViewHolder extends RecyclerView.ViewHolder {
        public TextView pathView;

        public FolderPathViewHolder(View view) {
            super(view);
            this.pathView = view.findViewById(R.id.tv_path_item);
        }
    }
}
