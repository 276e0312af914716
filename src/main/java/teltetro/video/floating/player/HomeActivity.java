/*
 * Builds the shared video list from the files in the public Movies folder, sorted by path, and
 * starts playback of the picked row. A tap stores the row's index and path, then asks PopupAliyah
 * for a popup in mode "popup". A long press stores them the same way and opens
 * AliyaFullscreenPlayer, which reads the stored path in its onCreate.
 */
package teltetro.video.floating.player;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

/**
 * The launcher: lists the videos in the Movies folder. A tap opens one in a popup, a long press
 * in AliyaFullscreenPlayer.
 */
public class HomeActivity extends ListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).listFiles();
		// Cleared first so that creating the activity again lists each video only once.
		AppHelper.original_array_videos.clear();
		// listFiles returns null when the folder is missing or unreadable, and the list then stays
		// empty.
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				// Folders are skipped, so only plain files become list rows.
				if (file.isFile()) {
					AppHelper.original_array_videos.add(new AppHelper.VideoItem(file));
				}
			}
		}
		setListAdapter(new ArrayAdapter<AppHelper.VideoItem>(this, android.R.layout.simple_list_item_1,
				AppHelper.original_array_videos));
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
				startActivity(new Intent(HomeActivity.this, AliyaFullscreenPlayer.class));
				return true;
			}
		});
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		select(position);
		PopupAliyah.openPopup(this, "popup");
	}

	/**
	 * This has to run before a popup or the player opens, because AliyaFullscreenPlayer copies
	 * videourl in onCreate.
	 */
	private void select(int position) {
		PopupAliyah.currentpos = position;
		AppHelper.videourl = AppHelper.original_array_videos.get(position).path;
	}
}
