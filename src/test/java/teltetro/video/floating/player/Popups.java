/*
 * Static helpers for the popup tests. reset clears the statics the app keeps between runs. open
 * and startNext turn a requested service start into a created and started service. The window
 * helpers read the views held by the window manager, and they treat the last one added as the
 * current popup.
 */
package teltetro.video.floating.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;

import java.io.File;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Plays the host's part for the popup tests: creates the services the app starts, finds windows. */
class Popups {

	static void reset() {
		PopupAliyah.servic1 = true;
		PopupAliyah.servic2 = PopupAliyah.servic3 = false;
		// The counter and the index go back to 0, and with only servic1 set, openPopup picks the
		// first slot.
		PopupAliyah.counter = PopupAliyah.currentpos = 0;
		VideoServiceAliya.start_service1 = PopVideoService2.start_service2 = MultiVideoService3.start_service3 = 0;
		VideoServiceAliya.h = 0;
		AppHelper.original_array_videos.clear();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static void videos(String... names) {
		for (String name : names) {
			// No file has to exist, because VideoItem only turns the path into a file URI and a
			// name.
			AppHelper.original_array_videos.add(new AppHelper.VideoItem(new File("/movies", name)));
		}
	}

	static String uri(int index) {
		return AppHelper.original_array_videos.get(index).path;
	}

	/** Creates the service that the app asked to start, as the host would. */
	static Service startNext(Class<? extends Service> expected) {
		// Takes the oldest pending start request, so services are created in the order the app
		// asked for them. It fails if the request names another class.
		Intent intent = shadowOf(app()).getNextStartedService();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// create then startCommand runs onCreate and onStartCommand with the app's own intent.
		return Robolectric.buildService(expected, intent).create().startCommand(0, 1).get();
	}

	/** Opens item index of the list in the popup slot of cls through PopupAliyah. */
	static Service open(Class<? extends Service> cls, int index) {
		// Only cls's flag is set, so openPopup picks that slot whatever the flags held before.
		PopupAliyah.servic1 = cls == VideoServiceAliya.class;
		PopupAliyah.servic2 = cls == PopVideoService2.class;
		PopupAliyah.servic3 = cls == MultiVideoService3.class;
		PopupAliyah.currentpos = index;
		// Sets the same values that HomeActivity.select sets.
		AppHelper.videourl = uri(index);
		PopupAliyah.openPopup(app(), "popup");
		return startNext(cls);
	}

	static List<View> windows() {
		ShadowWindowManagerImpl wm = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
		return wm.getViews();
	}

	static View window() {
		// The last window added, which is the landscape overlay instead of the popup while
		// fullscreen is on.
		return windows().get(windows().size() - 1);
	}

	static AliyahVodview video() {
		return window().findViewById(R.id.vodView1);
	}

	static ShadowVideoView shadowVideo() {
		return shadowOf(video());
	}

	static void click(int id) {
		window().findViewById(id).performClick();
	}

	static int background(int id) {
		return shadowOf(window().findViewById(id).getBackground()).getCreatedFromResId();
	}

	/** A prepared MediaPlayer with the given video size. */
	static MediaPlayer player(final int width, final int height) {
		return new MediaPlayer() {
			@Override
			public int getVideoWidth() {
				return width;
			}

			@Override
			public int getVideoHeight() {
				return height;
			}
		};
	}
}
