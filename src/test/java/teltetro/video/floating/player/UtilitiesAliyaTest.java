package teltetro.video.floating.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The time label and seek bar rules, also before a video is prepared (duration -1). */
public class UtilitiesAliyaTest {
	private final UtilitiesAliya utils = new UtilitiesAliya();

	@Test
	public void hoursShowOnlyFromOneHourOn() {
		assertEquals("1:05", utils.milliSecondsToTimer(65000));
		assertEquals("59:59", utils.milliSecondsToTimer(3599999));
		assertEquals("1:02:05", utils.milliSecondsToTimer(3725000));
	}

	@Test
	public void unpreparedVideoGivesZero() {
		assertEquals("0:00", utils.milliSecondsToTimer(-1));
		assertEquals(0, utils.getProgressPercentage(0, -1));
		assertEquals(0, utils.progressToTimer(50, -1));
	}
}
