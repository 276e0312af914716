package teltetro.video.floating.player;

import android.net.Uri;

import java.io.File;
import java.util.ArrayList;

/**
 * State shared by HomeActivity and the popups: the video list that Next, Prev, shuffle and the
 * error handler walk, and the video that a popup opens in mode "popup".
 */
public class AppHelper {
	public static ArrayList<VideoItem> original_array_videos = new ArrayList<VideoItem>();
	public static String videourl;

	/** One video of the list, shown by its file name. */
	public static class VideoItem {
		public final String path;
		private final String name;

		public VideoItem(File file) {
			path = Uri.fromFile(file).toString();
			name = file.getName();
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
