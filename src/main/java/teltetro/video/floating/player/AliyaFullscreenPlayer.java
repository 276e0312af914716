package teltetro.video.floating.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Plays AppHelper.videourl full screen. "Popup" pauses it and opens the same video in the first
 * free popup, which goes on from this player's position (mode "fullscreen").
 */
public class AliyaFullscreenPlayer extends Activity {
	public static String url;
	public static AliyahVodview video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = AppHelper.videourl;
		video = new AliyahVodview(this);
		setContentView(video);
		video.setVideoURI(Uri.parse(url));
		video.start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("Popup");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		video.pause();
		PopupAliyah.openPopup(this, "fullscreen");
		return true;
	}
}
