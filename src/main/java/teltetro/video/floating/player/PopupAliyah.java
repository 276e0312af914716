package teltetro.video.floating.player;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * The popup slots. servic1, servic2 and servic3 say which slot opens next: each service sets them
 * as its window is inflated, and its Close button frees its own slot again.
 */
public class PopupAliyah {
	/** Index in AppHelper.original_array_videos of the video being opened. */
	public static int currentpos = 0;
	public static boolean servic1 = true, servic2 = false, servic3 = false;
	/** The open popups. */
	public static int counter = 0;
	public static int flag_check_popup2, flag_check_popup3, flag_check_popup4;

	/** Opens the video in the first free popup, with the given "mode" extra. */
	public static void openPopup(Context context, String mode) {
		Class<?> service;
		if (servic1) {
			service = VideoServiceAliya.class;
		} else if (servic2) {
			service = PopVideoService2.class;
		} else if (servic3) {
			service = MultiVideoService3.class;
		} else {
			Toast.makeText(context, "Close a popup to open another", Toast.LENGTH_SHORT).show();
			return;
		}
		counter++;
		context.startService(new Intent(context, service).putExtra("mode", mode));
	}
}
