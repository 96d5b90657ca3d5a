/*
 * Keeps the list of volumes for the row taps, starts the picker for result, and passes on only a
 * successful answer; a cancelled picker brings the user back here to choose again.
 */
package downloader.videodownloader.privatebrowser.self.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.audio.FolderAdapter;

import downloader.videodownloader.privatebrowser.R;
import downloader.videodownloader.privatebrowser.activity.PrivateSelectPathActivity;

import java.util.ArrayList;

/**
 * With more than one storage volume: lists them (extra "allPath"); the chosen one opens the
 * folder picker there, and the picker's answer is passed back (request 108).
 */
public class PrivateStorageActivity extends AppCompatActivity {
    public ArrayList<String> paths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_storage);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.title_download_location);
        // A missing extra becomes an empty list, so the screen shows no rows instead of failing.
        paths = getIntent().getStringArrayListExtra("allPath");
        if (paths == null) {
            paths = new ArrayList<>();
        }
        ListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new FolderAdapter(this, paths));
        listView.setOnItemClickListener(new StorageClickListener());
    }

    public class StorageClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(PrivateStorageActivity.this, PrivateSelectPathActivity.class);
            // The row position indexes paths, the same list the adapter shows.
            intent.putExtra("path", paths.get(position));
            // 108 must match the check in onActivityResult; any other request code is ignored
            // there.
            startActivityForResult(intent, 108);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the picker is cancelled, this screen stays open.
        if (requestCode == 108 && resultCode == RESULT_OK) {
            // Only the result code is forwarded, with no data; the chosen folder is already saved
            // in settings.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
