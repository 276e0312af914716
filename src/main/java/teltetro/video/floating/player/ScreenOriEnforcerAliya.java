package teltetro.video.floating.player;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

/**
 * Turns the screen to landscape while a popup is fullscreen. A service cannot set an activity's
 * orientation, so start() adds an invisible overlay window that asks for landscape and takes no
 * touch or focus; stop() removes it and the orientation goes back.
 */
public class ScreenOriEnforcerAliya {
	private final WindowManager wm;
	private final View view;
	private final WindowManager.LayoutParams params;

	public ScreenOriEnforcerAliya(Context context) {
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		view = new View(context);
		params = new WindowManager.LayoutParams(0, 0, WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
	}

	public void start() {
		wm.addView(view, params);
	}

	public void stop() {
		wm.removeView(view);
	}
}
