/*
 * Runs a floating video player in a system overlay window as a foreground service. onCreate builds
 * the window parameters, inflates the popup and wires every button, gesture and player callback;
 * onStartCommand then picks the source URL and starts playback. Forward, backward, completion and
 * error handling all move currentSongIndex through AppHelper.original_array_videos and store the
 * chosen path in url1 and previous_url_service2, which the mute button reloads. A handler task
 * refreshes the seek bar and time labels every 100 ms after updateProgressBar is called, and a
 * second task hides the controls 20 s after start or a tap. Static fields and flags on PopupAliyah
 * carry state between this service and other classes.
 */
package teltetro.video.floating.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

/**
 * One service instance owns one overlay view, myView, together with the shared params object that
 * sizing, dragging and pinching all mutate before calling updateViewLayout.
 */
public class PopVideoService2 extends Service {
	private WindowManager wm;
	private WindowManager.LayoutParams params;
	private View myView;

	/**
	 * onStartCommand checks for 400 to resume previous_url_service2 at pos2 and then sets it to 3;
	 * the mini button sets it to 300.
	 */
	public static int start_service2 = 0;
	/**
	 * Playback position in milliseconds, saved by the mini button and sought to on the resume path
	 * of onStartCommand.
	 */
	public static int pos2 = 0;
	/** Handles touch presses. */
	private GestureDetector mGestureDetector;
	/** Handles pinch to zoom. */
	private ScaleGestureDetector mScaleGestureDetector;

	/**
	 * previous_url_service2 tracks the URI loaded most recently; the mute button reloads from it,
	 * and cross or an error on the last item sets it to null.
	 */
	public static String videourl, previous_url_service2, url_service2 = "";
	public static String url1 = null;
	AliyahVodview video;
	RelativeLayout videofrm, up_layout;
	SeekBar seek;
	TextView currentTime, totaltime;
	Button play, forwd, backword, fullscreen, shuffle, cross, mini;
	Button sound, home;
	public boolean flag_volume;
	LinearLayout bottom;
	boolean flag_fullscreen = false;

	private Handler mHandler = new Handler();
	private Handler mHideHandler = new Handler();

	private UtilitiesAliya utils;
	/**
	 * Video height and width from the latest onPrepared; they choose portrait or landscape window
	 * sizes, the error handler tests h against 1080, and the pinch listener compares them.
	 */
	int h, w;
	int screenwidth;
	/**
	 * screenwidth and screenheight are measured once in onCreate and never reassigned here; the
	 * fullscreen branch assigns screenheight to the window width and screenwidth minus 20 dp to
	 * its height.
	 */
	int screenheight, videowidth, videoheight, screenhieght, screenhieght1;
	ScreenOriEnforcerAliya screenChangelistner;
	/**
	 * Kept in a field so the one-shot listener installed by the mute button can put it back after
	 * one prepare.
	 */
	OnPreparedListener preparedListener;

	/**
	 * The mini button posts its notification under id - 5, which is 1, while the notification's
	 * PendingIntent uses id itself, 6, as its request code.
	 */
	protected int id = 6;
	boolean foreground = false;
	boolean cancelNotification = false;
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager; // NOTIFICATION
	String PopupMode = "";
	/**
	 * Index into AppHelper.original_array_videos of the playing item, seeded from
	 * PopupAliyah.currentpos in inflateview.
	 */
	private int currentSongIndex = 0;
	private boolean isShuffle = false;

	Runnable mHideTask;
	private Runnable mUpdateTimeTask;

	/**
	 * 1 in normal playback, 2 after onError; only forward, completion and the backward adjustment
	 * set it back to 1.
	 */
	private int errorget = 1;

	@Override
	public void onCreate() {

		super.onCreate();
		// Screen size is read here once, so a later rotation does not change the sizes used by
		// fullscreen or the pinch limit.
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		utils = new UtilitiesAliya();
		screenwidth = windowManager.getDefaultDisplay().getWidth();
		screenheight = windowManager.getDefaultDisplay().getHeight();
		screenChangelistner = new ScreenOriEnforcerAliya(this);

		// The system window type is required for the application to run in
		// backgound
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, // width
				WindowManager.LayoutParams.WRAP_CONTENT, // height
				WindowManager.LayoutParams.TYPE_PHONE, // type
				// windowtype
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

		// Initially place the view in the center of the screen
		params.gravity = Gravity.CENTER;

		// Creating Adding the view to the window
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Must run after params and wm are assigned, because inflateview adds the view with both
		// and its listeners capture params.
		inflateview();
		// gesture detectors
		mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());

		// Below API 14 no foreground notification is posted, so there the service runs without
		// startForeground.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Notification notify = new NotificationCompat.Builder(getApplicationContext()).setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle("Video Popup player").build();
			notify.flags |= Notification.FLAG_ONGOING_EVENT;
			startForeground(500, notify);
		}

	}

	/**
	 * Inflates the popup layout, looks up its views, attaches every listener and finally adds the
	 * view to the window; listeners are attached first so the popup reacts from its first frame.
	 */
	private void inflateview() {

		// Inflating the view from the xml
		myView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup, null);

		mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
		video = myView.findViewById(R.id.vodView1);
		bottom = myView.findViewById(R.id.bottom);
		up_layout = myView.findViewById(R.id.up_layout);
		videofrm = myView.findViewById(R.id.videofrm);
		seek = myView.findViewById(R.id.mplayer_seekbar);
		seek.setProgress(0);
		seek.setMax(100);

		play = myView.findViewById(R.id.play_btn);
		forwd = myView.findViewById(R.id.forword_btn);
		backword = myView.findViewById(R.id.backword_btn);
		fullscreen = myView.findViewById(R.id.fullscreenbtn);
		shuffle = myView.findViewById(R.id.suffle_btn);
		cross = myView.findViewById(R.id.cros);
		mini = myView.findViewById(R.id.mini);
		sound = myView.findViewById(R.id.sound);
		home = myView.findViewById(R.id.back);

		currentTime = myView.findViewById(R.id.mplayer_curpos);
		totaltime = myView.findViewById(R.id.mplayer_maxpos);

		// Starting index for playlist navigation; the first item actually played comes from
		// onStartCommand, not from this index.
		currentSongIndex = PopupAliyah.currentpos;
		// updating progress bar
		mUpdateTimeTask = new UpdateTimeTask();

		mHideTask = new LayoutTask();
		long totalDuration = video.getDuration();
		long currentDuration = video.getCurrentPosition();
		currentTime.setText(utils.milliSecondsToTimer(currentDuration));
		totaltime.setText(utils.milliSecondsToTimer(totalDuration));
		wm.getDefaultDisplay().getWidth();
		wm.getDefaultDisplay().getHeight();

		play.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The button shows the action that the next press performs: the play icon while
				// paused, the pause icon while playing.
				if (video.isPlaying()) {
					play.setBackgroundResource(R.drawable.play_arrow);
					video.pause();

				} else {
					play.setBackgroundResource(R.drawable.pause_1);
					video.start();

				}
			}
		});

		fullscreen.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Leaving fullscreen reuses the three size rules from onPrepared with the last w
				// and h; for example a 1920x1080 video on API 14 or later gets 310x200 dp, which
				// is 620x400 px at density 2.0.
				if (flag_fullscreen) {
					flag_fullscreen = false;
					screenChangelistner.stop();
					fullscreen.setBackgroundResource(R.drawable.scale);
					if (w <= h) {
						params.width = convertDpToPx(225);
						params.height = convertDpToPx(330);
						wm.updateViewLayout(myView, params);
					} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						params.width = convertDpToPx(300);
						params.height = convertDpToPx(210);
						wm.updateViewLayout(myView, params);
					}

					else {
						params.width = convertDpToPx(310);
						params.height = convertDpToPx(200);
						wm.updateViewLayout(myView, params);
					}
				} else {
					// Entering fullscreen starts screenChangelistner, which every close path
					// (cross, onDestroy) stops again while flag_fullscreen is set.
					flag_fullscreen = true;
					screenChangelistner.start();

					video.setFixedVideoSize(screenwidth, screenheight);

					params.height = screenwidth - convertDpToPx(20); // full
																	// screen
																	// size
					params.width = screenheight;
					fullscreen.setBackgroundResource(R.drawable.aliyahn_zoomout2);
					wm.updateViewLayout(myView, params);

				}

			}
		});

		cross.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Cancels the pending hide task so it cannot touch views after removal, updates
				// PopupAliyah's shared flags and counter, then removes the window and stops the
				// service.
				mHideHandler.removeCallbacks(mHideTask);
				if (flag_fullscreen) {
					screenChangelistner.stop();
					flag_fullscreen = false;
				}
				PopupAliyah.servic2 = true;
				previous_url_service2 = null;
				PopupAliyah.flag_check_popup3 = 4;
				PopupAliyah.counter = PopupAliyah.counter - 1;
				wm.removeView(myView);
				stopSelf();
			}
		});

		// These PopupAliyah flags are written once per service creation, since inflateview runs
		// only from onCreate.
		PopupAliyah.servic1 = false;
		PopupAliyah.servic2 = false;
		PopupAliyah.servic3 = true;

		mini.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Saves the playback position, posts a notification whose tap opens
				// OnStartService, and closes the popup; any exception thrown along the way is
				// swallowed.
				mHideHandler.removeCallbacks(mHideTask);

				try {
					Toast.makeText(PopVideoService2.this, "You Can Open Popup From Notification", Toast.LENGTH_SHORT).show();
					pos2 = video.getCurrentPosition();
					start_service2 = 300;
					foregroundNotification(id - 5);

					stopSelf();
					wm.removeView(myView);
				} catch (Exception e) {
				}

			}

		});

		sound.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				try {
					// Reloading the same URI at the current position is what makes the player
					// prepare again, so the one-shot listener below gets its onPrepared call and
					// flips the mute state.
					int pos = video.getCurrentPosition();
					video.setVideoURI(Uri.parse(previous_url_service2));
					video.seekTo(pos);
					video.start();
				} catch (Exception e) {
				}

				// This stands in for the listener set in onStartCommand for one prepare: it flips
				// mute and hands back, so the next track keeps the mute and is resized again.
				video.setOnPreparedListener(new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {

						if (flag_volume) {

							mp.setVolume(100, 100);
							sound.setBackgroundResource(R.drawable.volume_iconaliyah);
							flag_volume = false;
						} else {

							mp.setVolume(0, 0);
							sound.setBackgroundResource(R.drawable.mute_blue_aliyahhh);
							flag_volume = true;
						}
						video.setOnPreparedListener(preparedListener);

					}
				});
			}

		});

		// Opens HomeActivity in a new task and then stops the service and removes the popup
		// window.
		home.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent(PopVideoService2.this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				stopSelf();
				wm.removeView(myView);
			}

		});

		shuffle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// The flag is read only in onCompletion: when it is on, the next item in list
				// order plays; when it is off, playback stops at the end of the item.
				if (isShuffle) {
					isShuffle = false;
					shuffle.setBackgroundResource(R.drawable.shuffle_pop);
					Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
				} else {
					isShuffle = true;
					shuffle.setBackgroundResource(R.drawable.aliyah_tab_shuffle_blue);
					Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
				}
			}

		});

		video.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {

				if (isShuffle) {
					errorget = 1;

					// Advancing wraps around; with 5 items, completion at index 4 loads index 0.
					if (currentSongIndex < (AppHelper.original_array_videos.size() - 1)) {

						try {

							url1 = AppHelper.original_array_videos.get(currentSongIndex + 1).path;
							currentSongIndex = currentSongIndex + 1;
							previous_url_service2 = url1;
							video.setVideoURI(Uri.parse(url1));
							seek.setProgress(0);
							seek.setMax(100);
							video.start();
							updateProgressBar();
						} catch (Exception e) {
						}
					} else {

						try {
							url1 = AppHelper.original_array_videos.get(0).path;
							currentSongIndex = 0;
							previous_url_service2 = url1;
							video.setVideoURI(Uri.parse(url1));
							seek.setProgress(0);
							seek.setMax(100);
							video.start();
							updateProgressBar();
						} catch (Exception e) {
						}
					}
				}

				// The icon matches the state after completion: pause while the next item plays,
				// play when playback stopped.
				if (isShuffle) {
					play.setBackgroundResource(R.drawable.pause_1);
				} else {
					play.setBackgroundResource(R.drawable.play_arrow);
				}
			}

		});

		video.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				// errorget stays 2 until the next track change. The next backward press steps
				// back one extra item.
				errorget = 2;

				// A video 1080 pixels high is retried once at the same index. Any other error skips
				// to the next item. On the last item it closes the popup.
				if (h == 1080) {
					h = 0;

					try {
						url1 = AppHelper.original_array_videos.get(currentSongIndex).path;
						previous_url_service2 = url1;
						video.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100);
						video.start();
						updateProgressBar();
					} catch (Exception e) {
					}
				}

				else {
					// Any error other than the 1080 retry skips forward; on the last index there
					// is nothing to skip to, so the popup closes.
					if (currentSongIndex < (AppHelper.original_array_videos.size() - 1)) {

						try {

							url1 = AppHelper.original_array_videos.get(currentSongIndex + 1).path;
							currentSongIndex = currentSongIndex + 1;
							previous_url_service2 = url1;
							video.setVideoURI(Uri.parse(url1));
							seek.setProgress(0);
							seek.setMax(100);
							video.start();
							updateProgressBar();
						} catch (Exception e) {
						}
					} else {

						previous_url_service2 = null;
						stopSelf();
						// stopSelf leads to onDestroy, which removes the update task so it stops
						// touching the removed views.
						wm.removeView(myView);

					}
				}
				return true;
			}
		});

		backword.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Example: an error at index 3 skips to 4 and sets errorget to 2; the next
				// backward press lowers the index to 3, then loads index 2.
				if (errorget == 2) {
					currentSongIndex = currentSongIndex - 1;
					errorget = 1;
				}

				// At index 0, or at -1 after the error adjustment, backward wraps to the last
				// item; with 5 items that is index 4.
				if (currentSongIndex > 0) {
					try {
						url1 = AppHelper.original_array_videos.get(currentSongIndex - 1).path;
						currentSongIndex = currentSongIndex - 1;
						previous_url_service2 = url1;
						video.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100);
						video.start();
						play.setBackgroundResource(R.drawable.pause_1);
						updateProgressBar();
					} catch (Exception e) {
					}
				} else {
					try {
						url1 = AppHelper.original_array_videos.get(AppHelper.original_array_videos.size() - 1).path;
						previous_url_service2 = url1;
						video.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100);
						video.start();
						updateProgressBar();
						currentSongIndex = AppHelper.original_array_videos.size() - 1;
					} catch (Exception e) {
					}

				}
			}
		});

		forwd.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// A forward press clears the error state, so a later backward press steps back
				// only one item.
				errorget = 1;
				if (currentSongIndex < (AppHelper.original_array_videos.size() - 1)) {

					try {

						url1 = AppHelper.original_array_videos.get(currentSongIndex + 1).path;
						currentSongIndex = currentSongIndex + 1;

						previous_url_service2 = url1;

						video.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100);
						play.setBackgroundResource(R.drawable.pause_1);
						video.start();
						updateProgressBar();
					} catch (Exception e) {
					}

				} else {
					url1 = AppHelper.original_array_videos.get(0).path;
					currentSongIndex = 0;
					video.setVideoURI(Uri.parse(url1));
					previous_url_service2 = url1;
					seek.setProgress(0);
					seek.setMax(100);
					play.setBackgroundResource(R.drawable.pause_1);
					video.start();
					updateProgressBar();
				}
			}
		});

		// gesture detectors
		mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
		mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());

		/** Dragging the view */
		myView.setOnTouchListener(new OnTouchListener() {

			// This is the same object as params, so dragging, resizing and fullscreen all edit one
			// set of layout parameters.
			WindowManager.LayoutParams updatedParameters = params;
			double x;
			double y;
			double pressedX;
			double pressedY;

			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				mGestureDetector.onTouchEvent(event);
				mScaleGestureDetector.onTouchEvent(event);

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					x = updatedParameters.x;
					y = updatedParameters.y;

					pressedX = event.getRawX();
					pressedY = event.getRawY();
					break;

				case MotionEvent.ACTION_UP:

					break;

				case MotionEvent.ACTION_MOVE:

					updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
					updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

					wm.updateViewLayout(myView, updatedParameters);

				default:
					break;
				}
				return false;

			}
		});

		seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

				// The update task is removed while the thumb is dragged so it cannot overwrite the
				// user's progress; on release the percentage is converted to milliseconds, the
				// player seeks, and updates resume.
				mHandler.removeCallbacks(mUpdateTimeTask);

				int totalDuration = video.getDuration();

				int currentpostion1 = utils.progressToTimer(seekBar.getProgress(), totalDuration);

				video.seekTo(currentpostion1);
				updateProgressBar();

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

				mHandler.removeCallbacks(mUpdateTimeTask);

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}
		});

		// If the overlay cannot be added, the exception is swallowed and the service keeps running
		// without a visible window.
		try {
			wm.addView(myView, params);
		} catch (Exception e) {
		}
	}

	public IBinder onBind(Intent arg0) {

		return null;
	}

	// The update task reposts itself and the landscape overlay stays until removed, so both end
	// with the service, whichever way it stops.
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mUpdateTimeTask);
		if (flag_fullscreen) {
			screenChangelistner.stop();
		}
	}

	/**
	 * Adding 0.5 before the int cast rounds to the nearest pixel; 225 dp at density 1.5 is 337.5 +
	 * 0.5, which truncates to 338.
	 */
	public int convertDpToPx(int input) {

		return (int) (input * (getResources().getDisplayMetrics().density) + 0.5f);

	}

	/**
	 * Schedules the first refresh in 100 ms; the task then reposts itself until
	 * mHandler.removeCallbacks is called with it.
	 */
	public void updateProgressBar() {

		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	/**
	 * Updates the time labels and the seek bar every 100 ms.
	 * */
	class UpdateTimeTask implements Runnable {

		public void run() {

			long totalDuration = video.getDuration();
			long currentDuration = video.getCurrentPosition();

			// Displaying Total Duration time
			totaltime.setText(utils.milliSecondsToTimer(totalDuration));
			// Displaying time completed playing
			currentTime.setText(utils.milliSecondsToTimer(currentDuration));

			// Updating progress bar
			seek.setProgress(utils.getProgressPercentage(currentDuration, totalDuration));

			// Running this again after 100 milliseconds
			mHandler.postDelayed(this, 100);

		}
	}

	/**
	 * Only hides: it calls togglevisibility when both bars are shown and does nothing when they
	 * are already hidden.
	 */
	class LayoutTask implements Runnable {
		public void run() {

			if (up_layout.isShown() && bottom.isShown()) {

				togglevisibility();
			}

		}
	}

	/**
	 * The controls count as visible only when both bars are shown; otherwise both are made
	 * visible, so a half-hidden state resolves to shown.
	 */
	private void togglevisibility() {
		if (up_layout.isShown() && bottom.isShown()) {
			bottom.setVisibility(View.GONE);
			up_layout.setVisibility(View.GONE);
		} else {
			bottom.setVisibility(View.VISIBLE);
			up_layout.setVisibility(View.VISIBLE);
			bottom.invalidate();
			up_layout.invalidate();
		}
	}

	/**
	 * A confirmed single tap restarts the 20 s hide countdown and toggles the controls, so each
	 * tap that shows them grants another 20 s.
	 */
	private class MySimpleOnGestureListener extends SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent ev) {

			mHideHandler.removeCallbacks(mHideTask);
			mHideHandler.postDelayed(mHideTask, 20000);
			togglevisibility();
			return true;
		}
	}


	@SuppressLint("InlinedApi")
	private void foregroundNotification(int notificationId) {
		builder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher).setContentTitle("click open popup")
				.setContentText("open popup video").setDefaults(Notification.DEFAULT_ALL);

		Intent resultIntent = new Intent(this, VideoServiceAliya.class)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, id, new Intent(this, OnStartService.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationId, builder.build());
	}

	/**
	 * The mode extra picks the source: "popup" plays AppHelper.videourl from the start, and any
	 * other value plays AliyaFullscreenPlayer.url from that player's position. START_NOT_STICKY
	 * means the system does not recreate the service after killing it.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {

		PopupMode = intent.getStringExtra("mode");

		try {
			// mHideTask already exists because inflateview ran in onCreate, which precedes every
			// onStartCommand.
			mHideHandler.postDelayed(mHideTask, 20000);// hide buttons after 20 secs.

		} catch (Exception e) {
		}
		// Installed before setVideoURI so the first prepare of every start resizes the window for
		// the video's shape and applies the current mute state.
		video.setOnPreparedListener(preparedListener = new OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {

						h = mp.getVideoHeight();
						w = mp.getVideoWidth();

						if (w <= h) {
							Log.d("height==", "ldcds");
							params.width = convertDpToPx(225);
							params.height = convertDpToPx(330);
							wm.updateViewLayout(myView, params);
						} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							params.width = convertDpToPx(300);
							params.height = convertDpToPx(210);
							wm.updateViewLayout(myView, params);
						}

						else {
							params.width = convertDpToPx(310);
							params.height = convertDpToPx(200);
							wm.updateViewLayout(myView, params);
						}

						// flag_volume true means muted; this keeps the mute state across track
						// changes, since every new URI prepares through this listener.
						mp.setVolume(flag_volume ? 0 : 100, flag_volume ? 0 : 100);

					}

				});

		try {
			// Resume path: reload the saved URI at pos2 instead of reading a new source.
			if (start_service2 == 400) {
				video.setVideoURI(Uri.parse(previous_url_service2));
				video.seekTo(pos2);
				video.start();
				updateProgressBar();
			} else {
				if (PopupMode.equals("popup")) {
					url_service2 = AppHelper.videourl;
					previous_url_service2 = AppHelper.videourl;
					video.setVideoURI(Uri.parse(AppHelper.videourl));
				} else {
					url_service2 = AliyaFullscreenPlayer.url;
					previous_url_service2 = AliyaFullscreenPlayer.url;
					video.setVideoURI(Uri.parse(AliyaFullscreenPlayer.url));
				}
			}
		} catch (Exception e) {
		}

		try {
			if (start_service2 == 400) {

				// Reset so that a later start command loads a fresh source instead of resuming
				// again.
				start_service2 = 3;
			} else {
				if (PopupMode.equals("popup")) {
					video.start();
					seek.setProgress(0);
					seek.setMax(100);
					updateProgressBar();
				} else {
					video.seekTo(AliyaFullscreenPlayer.video.getCurrentPosition());
					video.start();
					seek.setProgress(0);
					seek.setMax(100);
					updateProgressBar();
				}
			}
		} catch (Exception e) {
		}
		return START_NOT_STICKY;
	}

	/**
	 * Pinch resize: onScaleBegin takes the current video view size, and each onScale multiplies it
	 * by the per-event factor from the detector, so the changes compound over the gesture.
	 */
	private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

		private int mW;
		private int mH;

		public boolean onScale(ScaleGestureDetector detector) {

			// The compound assignment truncates back to int; 400 x 300 scaled by 1.1 becomes 440 x
			// 330. A size is applied only if the width exceeds 100 dp and the height stays under
			// screenheight.
			mW *= detector.getScaleFactor();
			mH *= detector.getScaleFactor();
			if (h > w) {

				if (mW > convertDpToPx(100) && mH < screenheight) {
					video.setFixedVideoSize(mW, mH);
					params.width = mW;
					params.height = mH;
					wm.updateViewLayout(myView, params);

				}
			} else {

				if (mW > convertDpToPx(100) && mH < screenheight) {
					video.setFixedVideoSize(mW, mH);
					params.width = mW;
					params.height = mH;
					wm.updateViewLayout(myView, params);
				}

			}
			return true;
		}

		public boolean onScaleBegin(ScaleGestureDetector detector) {

			mW = video.getWidth();
			mH = video.getHeight();
			return true;
		}

		public void onScaleEnd(ScaleGestureDetector detector) {

		}
	}

}
