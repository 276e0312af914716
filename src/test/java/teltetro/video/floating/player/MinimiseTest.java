/*
 * Checks that minimised popups come back. Two popups are opened, seeked and minimised. Then the
 * activity behind the notification's content intent is built, and each service it restarts is
 * created in turn. Each must reload the same video at the same position and be playing.
 */
package teltetro.video.floating.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static teltetro.video.floating.player.Popups.*;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Mini posts a notification; its content intent brings the minimised popups back where they were. */
@RunWith(RobolectricTestRunner.class)
public class MinimiseTest {

	@Before
	public void videos() {
		reset();
		Popups.videos("a.mp4", "b.mp4", "c.mp4");
	}

	/**
	 * Minimising is expected to remove the popup's window and stop the service itself. Each call
	 * opens a fresh popup, so the window list holds just that one window.
	 */
	private Service minimise(Class<? extends Service> cls, int index, int position) {
		Service service = open(cls, index);
		video().seekTo(position);
		click(R.id.mini);
		assertTrue(windows().isEmpty());
		assertTrue(shadowOf(service).isStoppedBySelf());
		return service;
	}

	@Test
	public void notificationResumesTwoMinimisedPopups() {
		minimise(VideoServiceAliya.class, 0, 5000);
		minimise(MultiVideoService3.class, 2, 9000);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Reads the notification posted under id 1 by the minimise button.
		Notification notification = shadowOf(nm).getNotification(1);

		OnStartService activity = Robolectric.buildActivity(OnStartService.class,
				shadowOf(notification.contentIntent).getSavedIntent()).create().get();
		assertTrue(activity.isFinishing());
		// The restarts are pending in the order OnStartService checks the markers, so the first
		// slot is created before the third.
		startNext(VideoServiceAliya.class);
		assertEquals(uri(0), shadowVideo().getVideoURIString());
		assertEquals(5000, video().getCurrentPosition());
		assertTrue(video().isPlaying());
		assertEquals(3, VideoServiceAliya.start_service1);
		startNext(MultiVideoService3.class);
		assertEquals(uri(2), shadowVideo().getVideoURIString());
		assertEquals(9000, video().getCurrentPosition());
		assertTrue(video().isPlaying());
		assertEquals(3, MultiVideoService3.start_service3);
	}
}
