/*
 * Tests the launcher path under Robolectric. The setup writes three empty files into the Movies
 * folder in unsorted order and builds HomeActivity. The tests then tap or long-press rows and
 * create each service the app asked for through Popups.startNext. One test fills the three popup
 * slots in turn. The other goes fullscreen and then back to a popup at the same seek position.
 */
package teltetro.video.floating.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static teltetro.video.floating.player.Popups.*;

import android.content.Intent;
import android.os.Environment;
import android.view.Menu;
import android.widget.ListView;

import java.io.File;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The app's start: the list of the Movies folder, popups opened from it and the fullscreen player. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private ListView list;
	private int homeWindows;

	@Before
	public void launchWithThreeVideos() throws IOException {
		// Slot flags and the shared list are statics that outlive a test, so they are reset before
		// the activity is built.
		reset();
		File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
		movies.mkdirs();
		for (String name : new String[] { "c.mp4", "a.mp4", "b.mp4" }) {
			new File(movies, name).createNewFile();
		}
		list = Robolectric.buildActivity(HomeActivity.class).setup().get().getListView();
		// Counts the windows present before any popup opens, and later counts are compared against
		// this number.
		homeWindows = windows().size();
	}

	private void tap(int position) {
		list.performItemClick(list.getChildAt(position), position, position);
	}

	private void assertPlays(Class<? extends android.app.Service> cls, int index) {
		startNext(cls);
		assertEquals(uri(index), shadowVideo().getVideoURIString());
		assertTrue(video().isPlaying());
	}

	@Test
	public void tapsFillTheThreePopupSlotsInTurn() {
		assertEquals(3, list.getCount());
		// The files were created as c, a, b, and sorting puts a first and c last.
		assertEquals("a.mp4", list.getItemAtPosition(0).toString());
		assertEquals("c.mp4", list.getItemAtPosition(2).toString());
		tap(0);
		assertEquals("popup", shadowOf(app()).peekNextStartedService().getStringExtra("mode"));
		assertPlays(VideoServiceAliya.class, 0);
		tap(1);
		assertPlays(PopVideoService2.class, 1);
		tap(2);
		assertPlays(MultiVideoService3.class, 2);
		assertEquals(homeWindows + 3, windows().size());

		// All three slots are now taken, so openPopup starts no service and shows the toast
		// instead.
		tap(0);
		assertNull(shadowOf(app()).getNextStartedService());
		assertEquals("Close a popup to open another", ShadowToast.getTextOfLatestToast());

		// homeWindows + 1 is the second popup added, which belongs to PopVideoService2. Its close
		// button frees that slot, so the next tap plays item 0 there.
		windows().get(homeWindows + 1).findViewById(R.id.cros).performClick();
		tap(0);
		assertPlays(PopVideoService2.class, 0);
	}

	@Test
	public void longPressPlaysFullScreenAndPopupGoesOnFromThere() {
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(app()).getNextStartedActivity();
		AliyaFullscreenPlayer player = Robolectric.buildActivity(AliyaFullscreenPlayer.class, intent).setup().get();
		assertEquals(uri(1), shadowOf(AliyaFullscreenPlayer.video).getVideoURIString());
		assertTrue(AliyaFullscreenPlayer.video.isPlaying());
		// The popup opened in mode "fullscreen" is expected to continue from this 7000 ms
		// position, as checked at the end.
		AliyaFullscreenPlayer.video.seekTo(7000);

		Menu menu = new RoboMenu(player);
		player.onCreateOptionsMenu(menu);
		assertEquals("Popup", menu.getItem(0).getTitle().toString());
		player.onOptionsItemSelected(menu.getItem(0));
		assertFalse(AliyaFullscreenPlayer.video.isPlaying());
		assertEquals("fullscreen", shadowOf(app()).peekNextStartedService().getStringExtra("mode"));
		assertPlays(VideoServiceAliya.class, 1);
		assertEquals(7000, video().getCurrentPosition());
	}
}
