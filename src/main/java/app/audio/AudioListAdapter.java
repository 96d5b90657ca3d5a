/*
 * Binds audio files to list rows and, when a row's more button is tapped, opens a bottom sheet
 * offering share, rename and delete for that file. Each full row bind attaches a MoreClickListener
 * that holds the row's FileItem. That listener replaces any sheet already showing with a new
 * BottomSheetDialog kept in the shared sheetDialog field, then wires the sheet's buttons to an
 * ItemActionListener for the same item. The action listener hands the chosen operation to
 * DownloadFileUtils, logs an event naming it, and dismisses the sheet through that same field.
 */
package app.audio;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.ui.FileItem;
import analytics.DownloadFileUtils;

import downloader.videodownloader.privatebrowser.R;

import java.util.List;

public class AudioListAdapter extends BaseRecyclerAdapter {

    public Context context;
    /**
     * The single bottom sheet the adapter owns. It is null until the first more-button click, and
     * each later click replaces it with a new dialog rather than reusing it.
     */
    public BottomSheetDialog sheetDialog;

    /**
     * The fragment's context is read once here. The adapter keeps it for size formatting, for
     * building dialogs and for every file action.
     */
    public AudioListAdapter(BaseFragment baseFragment) {
        this.context = baseFragment.getContext();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SparseViewHolder(android.view.LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.audio_list_item, viewGroup, false));
    }

    @Override
    public void bindItem(SparseViewHolder sparseViewHolder, int i) {
    }

    @Override
    public void bindItemWithPayloads(SparseViewHolder sparseViewHolder, int i, List list) {
        FileItem fileItem = (FileItem) getItemAt(i);
        // A full bind happens only when no payloads are given. A rebind with payloads leaves the
        // row's text and click listener as they were.
        if (list == null || list.isEmpty()) {
            sparseViewHolder.findTextView(R.id.name).setText(fileItem.file.getName());
            // The info line is the artist, three spaces, then the file length scaled by
            // Formatter.formatFileSize to a unit such as KB or MB for the context's locale.
            sparseViewHolder.findTextView(R.id.info).setText(String.format("%s   %s", new Object[]{fileItem.metadata.artist, Formatter.formatFileSize(this.context, fileItem.file.length())}));
            // A new listener is set on each full bind, so a recycled row opens the sheet for the
            // item it now shows, not the one it showed before.
            sparseViewHolder.findImageView(R.id.iv_action_more).setOnClickListener(new MoreClickListener(fileItem));
        }
    }

    public class ItemActionListener implements View.OnClickListener {
        public final FileItem item;

        public ItemActionListener(FileItem fileItem) {
            this.item = fileItem;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            // Starts as "delete", so the delete branch does not need to assign the event name
            // itself.
            String str = "delete";
            Context context;
            if (id == R.id.vt_delete) {
                DownloadFileUtils.confirmDelete(AudioListAdapter.this.context, this.item, null);
                context = AudioListAdapter.this.context;
            } else if (id == R.id.vt_rename) {
                DownloadFileUtils.showRenameDialog(AudioListAdapter.this.context, this.item);
                context = AudioListAdapter.this.context;
                str = "rename";
            } else if (id == R.id.vt_share) {
                DownloadFileUtils.shareFile(AudioListAdapter.this.context, this.item.file, "audio/*");
                context = AudioListAdapter.this.context;
                str = "share";
            } else {
                AudioListAdapter.this.sheetDialog.dismiss();
                return;
            }
            // The event is logged under the "MusicFragment" screen name after the action has been
            // started, and the sheet is dismissed last.
            DownloadFileUtils.logEvent(context, "MusicFragment", str);
            AudioListAdapter.this.sheetDialog.dismiss();
        }
    }

    public class MoreClickListener implements View.OnClickListener {
        public final FileItem item;

        public MoreClickListener(FileItem fileItem) {
            this.item = fileItem;
        }

        @Override
        public void onClick(View view) {
            AudioListAdapter adapter = AudioListAdapter.this;
            FileItem fileItem = this.item;
            // A sheet still showing from an earlier click is cancelled first. A failure there is
            // printed and ignored, so the new sheet still opens.
            try {
                if (adapter.sheetDialog != null && adapter.sheetDialog.isShowing()) {
                    adapter.sheetDialog.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            adapter.sheetDialog = new BottomSheetDialog(adapter.context);
            View inflate = View.inflate(adapter.context, R.layout.bottom_sheet_media, null);
            ItemActionListener itemActionListener = adapter.new ItemActionListener(fileItem);
            inflate.findViewById(R.id.vt_share).setOnClickListener(itemActionListener);
            inflate.findViewById(R.id.vt_rename).setOnClickListener(itemActionListener);
            // The shared sheet layout also has a move-to-private entry; it is hidden for audio,
            // leaving share, rename and delete.
            inflate.findViewById(R.id.vt_move_to_private).setVisibility(View.GONE);
            inflate.findViewById(R.id.vt_delete).setOnClickListener(itemActionListener);
            ((TextView) inflate.findViewById(R.id.sheet_title)).setText(fileItem.label());
            adapter.sheetDialog.setContentView(inflate);
            // The parent exists only after setContentView, because the dialog wraps the content in
            // its own sheet container. The behavior lookup and the layout changes below therefore
            // have to come after that call.
            View sheetParent = (View) inflate.getParent();
            BottomSheetBehavior behavior = BottomSheetBehavior.from(sheetParent);
            // Measuring with unspecified specs (0, 0) gives the content's natural height. That
            // height becomes the peek height and the sheet is forced to expanded, so the whole
            // menu shows at once.
            inflate.measure(0, 0);
            behavior.setPeekHeight(inflate.getMeasuredHeight());
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // The cast works because the sheet container sits inside the dialog's
            // CoordinatorLayout, which BottomSheetBehavior.from also requires.
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) sheetParent.getLayoutParams();
            // 49 = top, centered horizontally
            layoutParams.gravity = 49;
            sheetParent.setLayoutParams(layoutParams);
            adapter.sheetDialog.show();
            DownloadFileUtils.logEvent(AudioListAdapter.this.context, "MusicFragment", "click more");
        }
    }

}
