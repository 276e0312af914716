package teltetro.video.floating.player;

/**
 * Time labels and seek bar arithmetic for the popups. The seek bar's max is 100, so its progress is
 * a percentage. Before a video is prepared its duration is -1, which reads as 0:00 and 0%.
 */
public class UtilitiesAliya {

	/** 65000 gives "1:05"; from one hour on the hours come first: 3725000 gives "1:02:05". */
	public String milliSecondsToTimer(long milliseconds) {
		long totalSeconds = milliseconds / 1000;
		long hours = totalSeconds / 3600;
		long minutes = (totalSeconds % 3600) / 60;
		long seconds = totalSeconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%d:%02d", minutes, seconds);
	}

	public int getProgressPercentage(long currentDuration, long totalDuration) {
		if (totalDuration <= 0) {
			return 0;
		}
		return (int) (currentDuration * 100 / totalDuration);
	}

	public int progressToTimer(int progress, int totalDuration) {
		return (int) ((long) progress * Math.max(totalDuration, 0) / 100);
	}
}
