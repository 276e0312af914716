package teltetro.video.floating.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by the notification of a minimised popup: each minimised service (marker 100, 300 or 500)
 * is marked to resume (200, 400 or 600) and started again. It shows nothing.
 */
public class OnStartService extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (VideoServiceAliya.start_service1 == 100) {
			VideoServiceAliya.start_service1 = 200;
			startService(new Intent(this, VideoServiceAliya.class));
		}
		if (PopVideoService2.start_service2 == 300) {
			PopVideoService2.start_service2 = 400;
			startService(new Intent(this, PopVideoService2.class));
		}
		if (MultiVideoService3.start_service3 == 500) {
			MultiVideoService3.start_service3 = 600;
			startService(new Intent(this, MultiVideoService3.class));
		}
		finish();
	}
}
