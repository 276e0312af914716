/*
 * Runs every test once for each of the three popup services. Each test opens the first of three
 * videos in that service's slot and drives the window through clicks, listener callbacks, touch
 * events and main looper time. It checks playback, window layout params and button icons.
 * Preparing and failing are simulated by calling the video view's stored listeners.
 */
package teltetro.video.floating.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static teltetro.video.floating.player.Popups.*;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the popup window, run in each of the three popup services. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PopupServicesTest {
	private final Class<? extends Service> cls;
	private Service service;

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> services() {
		return Arrays.asList(new Object[][] { { VideoServiceAliya.class }, { PopVideoService2.class },
				{ MultiVideoService3.class } });
	}

	public PopupServicesTest(Class<? extends Service> cls) {
		this.cls = cls;
	}

	@Before
	public void openFirstOfThree() {
		reset();
		videos("a.mp4", "b.mp4", "c.mp4");
		// open sets only cls's slot flag, so cls is the service started and created.
		service = open(cls, 0);
	}

	private WindowManager.LayoutParams params() {
		return (WindowManager.LayoutParams) window().getLayoutParams();
	}

	private void assertWindowSize(int width, int height) {
		assertEquals(width, params().width);
		assertEquals(height, params().height);
	}

	/**
	 * Calls the prepared listener with a MediaPlayer that reports the given video size.
	 */
	private void prepared(int width, int height) {
		shadowVideo().getOnPreparedListener().onPrepared(player(width, height));
	}

	private void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void opensTheVideoAndPlayPauseToggles() {
		assertEquals(uri(0), shadowVideo().getVideoURIString());
		assertTrue(video().isPlaying());
		click(R.id.play_btn);
		assertFalse(video().isPlaying());
		assertEquals(R.drawable.play_arrow, background(R.id.play_btn));
		click(R.id.play_btn);
		assertTrue(video().isPlaying());
		assertEquals(R.drawable.pause_1, background(R.id.play_btn));
	}

	@Test
	public void startsAskNoRestartWithoutTheirIntent() {
		// START_NOT_STICKY tells the system not to recreate the service with a null intent after
		// killing it.
		assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent().putExtra("mode", "popup"), 0, 1));
	}

	@Test
	public void nextAndPrevWrapAndPrevStepsBackOverAnError() {
		// From item 0, Prev wraps to the last item and Next then wraps back to 0.
		click(R.id.backword_btn);
		assertEquals(uri(2), shadowVideo().getVideoURIString());
		click(R.id.forword_btn);
		assertEquals(uri(0), shadowVideo().getVideoURIString());
		click(R.id.forword_btn);
		assertEquals(uri(1), shadowVideo().getVideoURIString());
		// An error on item 1 moves on to item 2. Prev from there goes to 0, stepping over the
		// failed item 1.
		shadowVideo().getOnErrorListener().onError(null, 1, 0);
		assertEquals(uri(2), shadowVideo().getVideoURIString());
		click(R.id.backword_btn);
		assertEquals(uri(0), shadowVideo().getVideoURIString());
		click(R.id.forword_btn);
		click(R.id.backword_btn);
		assertEquals(uri(0), shadowVideo().getVideoURIString());

		// Trace: Next gives 1, its error moves to 2, Next wraps to 0, Next gives 1, and Prev
		// returns to 0.
		click(R.id.forword_btn);
		shadowVideo().getOnErrorListener().onError(null, 1, 0);
		click(R.id.forword_btn);
		click(R.id.forword_btn);
		click(R.id.backword_btn);
		assertEquals(uri(0), shadowVideo().getVideoURIString());
	}

	@Test
	public void shuffleMakesCompletionPlayTheNextItem() {
		// The test keeps this one listener and calls it after the video has changed.
		MediaPlayer.OnCompletionListener completion = shadowVideo().getOnCompletionListener();
		click(R.id.suffle_btn);
		assertEquals("Shuffle is ON", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.aliyah_tab_shuffle_blue, background(R.id.suffle_btn));
		// With shuffle on, each completion plays the next item. Two completions from 0 reach item
		// 2, and a third wraps to 0.
		completion.onCompletion(null);
		completion.onCompletion(null);
		assertEquals(uri(2), shadowVideo().getVideoURIString());
		completion.onCompletion(null);
		assertEquals(uri(0), shadowVideo().getVideoURIString());

		click(R.id.suffle_btn);
		assertEquals("Shuffle is OFF", ShadowToast.getTextOfLatestToast());
		// With shuffle off, a completion leaves item 0 loaded and shows the play icon.
		completion.onCompletion(null);
		assertEquals(uri(0), shadowVideo().getVideoURIString());
		assertEquals(R.drawable.play_arrow, background(R.id.play_btn));
	}

	@Test
	public void soundReloadsAtThePositionAndMutesUntilPressedAgain() {
		// Sound reloads the same URI at 4000 ms, and the next prepare sets volume 0 and shows the
		// blue mute icon.
		video().seekTo(4000);
		click(R.id.sound);
		assertEquals(uri(0), shadowVideo().getVideoURIString());
		assertEquals(4000, video().getCurrentPosition());
		assertTrue(video().isPlaying());
		MediaPlayer mp = player(640, 360);
		shadowVideo().getOnPreparedListener().onPrepared(mp);
		assertEquals(0f, shadowOf(mp).getLeftVolume(), 0f);
		assertEquals(R.drawable.mute_blue_aliyahhh, background(R.id.sound));
		// Mute carries over to the next video, whose portrait shape still sizes the window to 225
		// by 330.
		click(R.id.forword_btn);
		mp = player(720, 1280);
		shadowVideo().getOnPreparedListener().onPrepared(mp);
		assertWindowSize(225, 330);
		assertEquals(0f, shadowOf(mp).getLeftVolume(), 0f);
		assertEquals(R.drawable.mute_blue_aliyahhh, background(R.id.sound));
		// A second press sets volume 100 at the following prepare and shows the speaker icon.
		click(R.id.sound);
		shadowVideo().getOnPreparedListener().onPrepared(mp);
		assertEquals(100f, shadowOf(mp).getLeftVolume(), 0f);
		assertEquals(R.drawable.volume_iconaliyah, background(R.id.sound));
	}

	@Test
	public void preparedVideoSizesTheWindowByItsShape() {
		// A portrait shape gives a 225 by 330 window, and a landscape shape gives 310 by 200.
		prepared(720, 1280);
		assertWindowSize(225, 330);
		prepared(1280, 720);
		assertWindowSize(310, 200);
	}

	@Test
	public void fullscreenAddsTheLandscapeOverlayAndRestores() {
		prepared(1280, 720);
		// Read before the landscape overlay goes up, so later checks use these values swapped.
		int screenWidth = service.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = service.getResources().getDisplayMetrics().heightPixels;
		View popup = window();
		click(R.id.fullscreenbtn);
		assertEquals(2, windows().size());
		WindowManager.LayoutParams overlay = (WindowManager.LayoutParams) window().getLayoutParams();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, overlay.screenOrientation);
		assertTrue((overlay.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) popup.getLayoutParams();
		// The popup window takes the screen height as its width and the width minus 20 as its
		// height. The video view reports screenWidth by screenHeight, because its fixed size
		// overrides the unspecified measure specs.
		assertEquals(screenHeight, params.width);
		assertEquals(screenWidth - 20, params.height);
		AliyahVodview video = popup.findViewById(R.id.vodView1);
		video.measure(0, 0);
		assertEquals(screenWidth, video.getMeasuredWidth());
		assertEquals(screenHeight, video.getMeasuredHeight());

		// The overlay is still the last window, so the button is found through popup rather than
		// window(). This press restores the 310 by 200 window and the scale icon.
		popup.findViewById(R.id.fullscreenbtn).performClick();
		assertEquals(Arrays.asList(popup), windows());
		assertWindowSize(310, 200);
		assertEquals(R.drawable.scale, background(R.id.fullscreenbtn));

		// Closing while in fullscreen must remove the overlay as well as the popup.
		popup.findViewById(R.id.fullscreenbtn).performClick();
		popup.findViewById(R.id.cros).performClick();
		assertTrue(windows().isEmpty());
	}

	@Test
	public void labelsAndSeekBarFollowTheVideo() {
		SeekBar seek = window().findViewById(R.id.mplayer_seekbar);
		assertEquals("0:00", ((TextView) window().findViewById(R.id.mplayer_curpos)).getText().toString());
		// 200000 ms shows as 3:20 and 65000 ms as 1:05. The progress is 65000 * 100 / 200000 =
		// 32.5, which is cut to 32.
		shadowVideo().setDuration(200000);
		video().seekTo(65000);
		// The labels update on the main looper, so 100 ms of looper time passes before the check.
		idle(100);
		assertEquals("1:05", ((TextView) window().findViewById(R.id.mplayer_curpos)).getText().toString());
		assertEquals("3:20", ((TextView) window().findViewById(R.id.mplayer_maxpos)).getText().toString());
		assertEquals(32, seek.getProgress());
		seek.setProgress(50);
		// When the drag ends, progress 50 seeks to 50 * 200000 / 100 = 100000.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals(100000, video().getCurrentPosition());
	}

	@Test
	public void closeFreesTheSlot() {
		// openPopup counted this popup. Close should bring the count back to 0 and free the slot,
		// so the next openPopup starts the same class.
		assertEquals(1, PopupAliyah.counter);
		click(R.id.cros);
		assertTrue(windows().isEmpty());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertEquals(0, PopupAliyah.counter);
		PopupAliyah.openPopup(app(), "popup");
		assertEquals(cls.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void homeOpensTheListAndClosesThePopupWithItsOverlayAndTimer() {
		View popup = window();
		AliyahVodview video = video();
		popup.findViewById(R.id.fullscreenbtn).performClick();
		// Home is pressed while in fullscreen. Starting an activity from a service needs
		// FLAG_ACTIVITY_NEW_TASK.
		popup.findViewById(R.id.back).performClick();
		Intent home = shadowOf(app()).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertFalse(windows().contains(popup));
		assertTrue(shadowOf(service).isStoppedBySelf());
		// onDestroy is called here as the host would after stopSelf, and it must remove the
		// overlay too.
		service.onDestroy();
		assertTrue(windows().isEmpty());
		// After the popup is gone, the label stays at 0:00 as time passes, so its update timer
		// must have stopped.
		video.seekTo(65000);
		idle(200);
		assertEquals("0:00", ((TextView) popup.findViewById(R.id.mplayer_curpos)).getText().toString());
	}

	/**
	 * Each x,y pair becomes one pointer, with ids counting up from 0. All events of a gesture
	 * share its down time.
	 */
	private MotionEvent touch(long down, int action, float... xy) {
		int count = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private void send(MotionEvent event) {
		window().dispatchTouchEvent(event);
		idle(20);
	}

	@Test
	public void dragMovesPinchResizesAndTapTogglesControls() {
		prepared(1280, 720);
		idle(0);
		long down = SystemClock.uptimeMillis();
		int x = params().x, y = params().y;
		// A one-finger drag of (60, 30) moves the window's x and y by the same amounts.
		send(touch(down, MotionEvent.ACTION_DOWN, 200, 200));
		send(touch(down, MotionEvent.ACTION_MOVE, 260, 230));
		assertEquals(x + 60, params().x);
		assertEquals(y + 30, params().y);
		send(touch(down, MotionEvent.ACTION_UP, 260, 230));

		int width = video().getWidth(), height = video().getHeight();
		down = SystemClock.uptimeMillis();
		send(touch(down, MotionEvent.ACTION_DOWN, 50, 100));
		// The second finger goes down 200 px from the first. Spreads of 390 (1.95 times) and 2990
		// are both expected to give 1.5 times the video view's size, which acts as an upper limit.
		send(touch(down, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 50, 100, 250, 100));
		send(touch(down, MotionEvent.ACTION_MOVE, 20, 100, 280, 100));
		send(touch(down, MotionEvent.ACTION_MOVE, 5, 100, 395, 100));
		assertEquals((int) (width * 1.5f), params().width);
		assertEquals((int) (height * 1.5f), params().height);
		send(touch(down, MotionEvent.ACTION_MOVE, 5, 100, 3000, 100));
		assertEquals((int) (height * 1.5f), params().height);
		send(touch(down, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 5, 100, 3000, 100));
		send(touch(down, MotionEvent.ACTION_UP, 5, 100));
		idle(1000);

		View bottom = window().findViewById(R.id.bottom), top = window().findViewById(R.id.up_layout);
		down = SystemClock.uptimeMillis();
		// One tap hides both bars, a second tap shows them, and they hide again by themselves
		// within 20 seconds.
		send(touch(down, MotionEvent.ACTION_DOWN, 100, 100));
		send(touch(down, MotionEvent.ACTION_UP, 100, 100));
		idle(1000);
		assertEquals(View.GONE, bottom.getVisibility());
		assertEquals(View.GONE, top.getVisibility());
		down = SystemClock.uptimeMillis();
		send(touch(down, MotionEvent.ACTION_DOWN, 100, 100));
		send(touch(down, MotionEvent.ACTION_UP, 100, 100));
		idle(1000);
		assertEquals(View.VISIBLE, bottom.getVisibility());
		idle(20000);
		assertEquals(View.GONE, bottom.getVisibility());
		assertEquals(View.GONE, top.getVisibility());
	}

	@Test
	public void errorRetries1080OnceSkipsOthersAndClosesOnTheLast() {
		// After an error, a 1920 by 1080 video reloads once at the same index. The next errors
		// move through items 1 and 2, and an error on the last item closes the popup.
		prepared(1920, 1080);
		shadowVideo().getOnErrorListener().onError(null, 1, 0);
		assertEquals(uri(0), shadowVideo().getVideoURIString());
		shadowVideo().getOnErrorListener().onError(null, 1, 0);
		assertEquals(uri(1), shadowVideo().getVideoURIString());
		shadowVideo().getOnErrorListener().onError(null, 1, 0);
		assertEquals(uri(2), shadowVideo().getVideoURIString());
		shadowVideo().getOnErrorListener().onError(null, 1, 0);
		assertTrue(windows().isEmpty());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
