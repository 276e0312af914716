package teltetro.video.floating.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, the host here: mvn -q test -Dtest=StartApp -Dvideos=a.mp4,b.mp4
 * copies the videos into the Movies folder, launches HomeActivity, taps the first item and creates
 * the popup service that the app started. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		movies.mkdirs();
		for (String path : System.getProperty("videos", "").split(",")) {
			File video = new File(path);
			Files.copy(video.toPath(), new File(movies, video.getName()).toPath());
		}
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView list = home.getListView();
		System.out.println("HomeActivity lists " + list.getCount() + " videos:");
		for (int i = 0; i < list.getCount(); i++) {
			System.out.println("  " + list.getItemAtPosition(i));
		}
		int windows = Popups.windows().size();
		System.out.println("Tapping " + list.getItemAtPosition(0));
		list.performItemClick(list.getChildAt(0), 0, 0);

		Intent intent = shadowOf(home.getApplication()).getNextStartedService();
		Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
		Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		System.out.println("Started " + cls.getSimpleName() + " with mode " + intent.getStringExtra("mode"));
		System.out.println("Popup window added: " + (Popups.windows().size() > windows));
		System.out.println("Video loaded: " + Popups.shadowVideo().getVideoURIString());
		System.out.println("Playing: " + Popups.video().isPlaying());
	}
}
