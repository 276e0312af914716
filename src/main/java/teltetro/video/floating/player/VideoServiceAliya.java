/*
 * Shows a draggable, pinch-resizable video window over other apps, played from the
 * AppHelper.original_array_videos list. onCreate sets up the overlay layout params and a
 * foreground notification, then calls inflateview, which wires the buttons and the completion and
 * error listeners, adds touch handling and adds the view to the window manager. onStartCommand
 * then installs the sizing prepared listener and loads the first URL: a position saved by the
 * minimise button, or the URL from the popup or the fullscreen player. Static fields (pos1,
 * start_service1, url1, previous_url_service1, h) hold playback state outside the instance. A
 * handler task refreshes the time labels and seek bar every 100 ms, and a 20-second task hides the
 * control bars.
 */
package teltetro.video.floating.player;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

public class VideoServiceAliya extends Service implements SeekBar.OnSeekBarChangeListener {
	private WindowManager.LayoutParams params;
	/**
	 * Height of the last prepared video, set by the sizing prepared listener; the error listener
	 * and the pinch handler read it, and the error listener clears it to 0 after one retry.
	 */
	static int h;
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;
	private WindowManager wm;
	int w;
	RelativeLayout up_layout;
	RelativeLayout videofrm;
	LinearLayout bottom;
	Button sound,play,fullscreen,backword,forwd,shuffle,mini,cross,home;
	TextView currentTime,totaltime;
	Runnable mHideTask;
	SeekBar seek;
	AliyahVodview video;
	boolean flag_fullscreen = false;
	/**
	 * screenwidth and screenheight are measured once in onCreate; fullscreen sizing and the pinch
	 * height cap use them.
	 */
	int screenwidth,screenhieght,screenhieght1,videowidth,videoheight,screenheight;
	private Handler mHandler=new Handler();
    private Handler mHideHandler=new Handler();
    /**
     * The minimise button stores the playback position in pos1 and sets start_service1 to 100;
     * onStartCommand restores pos1 only when start_service1 equals 200, then sets it to 3 so the
     * restore runs once.
     */
    public static  int  pos1 = 0,start_service1; 
    private UtilitiesAliya utils;
    private NotificationManager mNotificationManager;
    private View myView;
    String url, PopupMode = "";
    protected int id = 5;
    boolean foreground = false;
    NotificationCompat.Builder builder; 
    boolean cancelNotification = false;
    /**
     * Index into AppHelper.original_array_videos of the item playing now; it starts from
     * PopupAliyah.currentpos and the forward, backward, completion and error handlers move it.
     */
    private int currentSongIndex = 0;
	/**
	 * Holds 1 normally and 2 after a playback error; at 2, the next backward press first steps the
	 * index back one extra place.
	 */
	private int errorget = 1;
    private boolean isShuffle=false;
    /**
     * True means muted; the sizing prepared listener reapplies this state each time a new track is
     * prepared.
     */
    public boolean flag_volume;
    public static String videourl;
    ScreenOriEnforcerAliya screenChangelistner;
    /**
     * Kept in a field so the one-shot mute listener can hand preparation back to it.
     */
    MediaPlayer.OnPreparedListener preparedListener;
    /**
     * previous_url_service1 is the URL loaded now; the sound button and a restore from minimise
     * reload it, and closing the window sets it to null.
     */
    public static  String url1=null,url_service1="",previous_url_service1;
	@SuppressLint("RtlHardcoded") 
	public void onCreate(){
		super.onCreate();
		utils = new UtilitiesAliya();
		final WindowManager windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
		screenwidth=windowManager.getDefaultDisplay().getWidth();
		screenheight=windowManager.getDefaultDisplay().getHeight();
		screenChangelistner = new ScreenOriEnforcerAliya(this);  
		// TYPE_PHONE puts the view above other apps, and FLAG_NOT_FOCUSABLE lets key input reach
		// the window beneath.
		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT , WindowManager.LayoutParams.WRAP_CONTENT , WindowManager.LayoutParams.TYPE_PHONE , WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE , PixelFormat.TRANSLUCENT);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		inflateview();
		mGestureDetector = new GestureDetector(VideoServiceAliya.this,new MySimpleOnGestureListener());
	    // On API 14 and above the service runs in the foreground under notification id 400, which
	    // is a different id from the minimise notification (1).
	    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            Notification notification = new NotificationCompat.Builder(getApplicationContext())
            .setSmallIcon(R.drawable.ic_launcher)
            .setContentTitle("Video Popup player")
            .build();
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            startForeground(400, notification);
		}
	}
	

	@SuppressLint({ "NewApi", "ClickableViewAccessibility" }) 
	private void inflateview(){	
		
		myView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.popup, null, false);
		mScaleGestureDetector = new ScaleGestureDetector(VideoServiceAliya.this, new MyScaleGestureListener());
		video=myView.findViewById(R.id.vodView1);
		bottom = myView.findViewById(R.id.bottom);
		up_layout = myView.findViewById(R.id.up_layout);
		videofrm=myView.findViewById(R.id.videofrm);
		seek=myView.findViewById(R.id.mplayer_seekbar);
		seek.setOnSeekBarChangeListener(this);
		// The seek bar works in percent (0 to 100), which matches what utils.getProgressPercentage
		// returns in the update task.
		seek.setProgress(0);
		seek.setMax(100);
		play=myView.findViewById(R.id.play_btn);
		forwd=myView.findViewById(R.id.forword_btn);
		backword=myView.findViewById(R.id.backword_btn);
		fullscreen=myView.findViewById(R.id.fullscreenbtn);
		shuffle=myView.findViewById(R.id.suffle_btn);
		cross=myView.findViewById(R.id.cros);
		mini=myView.findViewById(R.id.mini);
		sound=myView.findViewById(R.id.sound);
		home=myView.findViewById(R.id.back);
		currentTime=myView.findViewById(R.id.mplayer_curpos);
		totaltime=myView.findViewById(R.id.mplayer_maxpos);
		currentSongIndex=PopupAliyah.currentpos;
		mHideTask = new LayoutTask();
		long totalDuration = video.getDuration();
	    long currentDuration = video.getCurrentPosition();
		currentTime.setText(utils.milliSecondsToTimer(currentDuration));
		totaltime.setText(utils.milliSecondsToTimer(totalDuration));
		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (video.isPlaying()) {
					play.setBackgroundResource(R.drawable.play_arrow);
					video.pause();
				}
				else {
					play.setBackgroundResource(R.drawable.pause_1); 
					video.start();
				}
			}
		});
		// Leaving fullscreen uses the same three-way size rule as the sizing prepared listener,
		// based on the last video's w and h. For example, at density 2 a portrait video gets 450
		// by 660 px.
		fullscreen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			      if(flag_fullscreen ==true){
			     	 flag_fullscreen =false;
			     	 screenChangelistner.stop();
			     	fullscreen.setBackgroundResource(R.drawable.scale);
					if(w <=h )	{
						params.width = convertDpToPx(225);
						params.height = convertDpToPx(330);
						wm.updateViewLayout(myView, params);
					}else if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
						params.width = convertDpToPx(300);
						params.height =convertDpToPx(210);
						wm.updateViewLayout(myView, params); 
					}else{
						params.width = convertDpToPx(310);
						params.height =convertDpToPx(200);
						wm.updateViewLayout(myView, params); 
					} 
			     }else{
			     	 flag_fullscreen =true;
			     	 screenChangelistner.start();
			     	// The screen's measured height becomes the window width and its width becomes
			     	// the height, less 20 dp, which fits the landscape orientation that
			     	// screenChangelistner enforces.
			     	video.setFixedVideoSize(screenwidth, screenheight);
			     	params.height = screenwidth-convertDpToPx(20);
			     	params.width=screenheight;
			     	fullscreen.setBackgroundResource(R.drawable.aliyahn_zoomout2);
		    		wm.updateViewLayout(myView, params);
			     }
			 }
		});
		cross.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				  // The pending hide task is cancelled first so it cannot touch the views after
				  // they are removed.
				  mHideHandler.removeCallbacks(mHideTask);
				  if(flag_fullscreen==true){
				     	screenChangelistner.stop();
				     	flag_fullscreen = false;
				  }
				PopupAliyah.servic1 = true;
				previous_url_service1 = null;
				PopupAliyah.flag_check_popup2=2;
				PopupAliyah.counter--;
				// The view is removed before stopSelf, because onDestroy only stops the update
				// task and the orientation enforcer.
				wm.removeView(myView);
				stopSelf();
			}
		});
		PopupAliyah.servic1 = false ;
		PopupAliyah.servic2 = true;
		PopupAliyah.servic3 = false;
		mini.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mHideHandler.removeCallbacks(mHideTask);
				try {
					Toast.makeText(VideoServiceAliya.this, "You Can Open Popup From Notification", Toast.LENGTH_SHORT).show();
					// The position goes into the static pos1 so that a later instance, started
					// from the notification, can seek back to it.
					pos1 = video.getCurrentPosition(); 
					start_service1 =  100;
					foregroundNotification(1);
					stopSelf();
					wm.removeView(myView);
				}catch (Exception e) {}
			}
		});
		sound.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					int pos=video.getCurrentPosition();
					// Volume is only applied in onPrepared, so the URI is reloaded and sought back
					// to the current spot to re-run prepare. The listener below flips mute once and
					// hands back to the sizing listener, which keeps the mute for later tracks.
					video.setVideoURI(Uri.parse(previous_url_service1));
					video.seekTo(pos);
					video.start();  
				}catch (Exception e) {}
				// This listener is set after setVideoURI in the same click, but the prepare
				// callback comes later on the main thread, so this listener still handles it.
				video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
						 if (flag_volume == true) {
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
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {   
				Intent i=new Intent(VideoServiceAliya.this, HomeActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
				startActivity(i);
				stopSelf(); 
				wm.removeView(myView);
			}   
		});
		// Moves to the next item and wraps to index 0 past the end. With 3 items and the index at
		// 2, it loads item 0. It also resets errorget, so the extra backward step no longer
		// applies.
		forwd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {  
				errorget = 1;
				if(currentSongIndex < (AppHelper.original_array_videos.size() - 1)){  
					try {
						url1 = AppHelper.original_array_videos.get(currentSongIndex + 1).path;
						currentSongIndex = currentSongIndex + 1;
						previous_url_service1 = url1;
						video.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100); 
						play.setBackgroundResource(R.drawable.pause_1);
						video.start(); 
						updateProgressBar();
					}catch (Exception e) {}
				}else{
					url1 = AppHelper.original_array_videos.get(0).path;
					currentSongIndex = 0;
					video.setVideoURI(Uri.parse(url1));
					previous_url_service1 = url1;
					seek.setProgress(0);
					seek.setMax(100);
					play.setBackgroundResource(R.drawable.pause_1);
					video.start();
					updateProgressBar();
			   } 
			} 
		});
		backword.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			     // After an error, the index is one step ahead of the item that failed. This extra
			     // decrement makes the press below land one further back; for example, index 4
			     // becomes 3 and item 2 loads.
			     if(errorget ==2){ 
			    	 currentSongIndex = currentSongIndex - 1;
			    	 errorget = 1;
			     }
				 if(currentSongIndex > 0){
					 try {	
						url1 = AppHelper.original_array_videos.get((currentSongIndex - 1)).path;
						currentSongIndex = currentSongIndex - 1;
						previous_url_service1 = url1;
						video.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100); 
						video.start();
						play.setBackgroundResource(R.drawable.pause_1); 
						updateProgressBar();
					}catch (Exception e) {}
				} else{
					try {						
						url1 = AppHelper.original_array_videos.get(AppHelper.original_array_videos.size()-1).path;
						previous_url_service1 = url1;
						video.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100);
						video.start();
						updateProgressBar();
						currentSongIndex=AppHelper.original_array_videos.size()-1;
					} catch (Exception e) {}
				}  
			} 
		});
		// Only toggles the flag. When it is on, the completion listener moves on in list order
		// (not at random) and wraps to 0; when it is off, playback stops at the end of the item.
		shuffle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (isShuffle) {
					isShuffle = false;
					shuffle.setBackgroundResource(R.drawable.shuffle_pop);
					Toast.makeText(getApplicationContext(),
							"Shuffle is OFF", Toast.LENGTH_SHORT).show();
				} else {
					isShuffle = true;
					shuffle.setBackgroundResource(R.drawable.aliyah_tab_shuffle_blue);
					Toast.makeText(getApplicationContext(),
							"Shuffle is ON", Toast.LENGTH_SHORT).show();
				}
			}
		});  
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				if (isShuffle) {
					errorget = 1;
					if (currentSongIndex < AppHelper.original_array_videos.size() - 1) {
						try {
							url1 = AppHelper.original_array_videos.get(currentSongIndex + 1).path;
							currentSongIndex = currentSongIndex + 1;
							previous_url_service1 = url1;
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
							previous_url_service1 = url1;
							video.setVideoURI(Uri
									.parse(url1));
							seek.setProgress(0);
							seek.setMax(100); 
							video.start();
							updateProgressBar();
						} catch (Exception e) {
						} 
					}
				}
				// The play button shows pause only when the completion listener has started
				// another item.
				if (isShuffle) {
					play.setBackgroundResource(R.drawable.pause_1);
				} else {
					play.setBackgroundResource(R.drawable.play_arrow);
				}
			}
		});
		// After an error, the next backward press takes one extra step back. If the last prepared
		// video was exactly 1080 high, the same item is retried once; otherwise playback skips
		// ahead, and past the last item the popup closes. Returning true marks the error handled,
		// so the completion listener is not called.
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp,int what,int extra) {
				// Set before any branch, so it holds even when the same item is retried.
				errorget = 2; 
				if(h==1080){ 
					h = 0;
					try {
						url1=AppHelper.original_array_videos.get(currentSongIndex).path;
						previous_url_service1 = url1;
						video.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100);
						video.start();
						updateProgressBar();
					} catch (Exception e) {} 
				}else{
				    // If this is not the last item, playback skips ahead. At the last item, the
				    // window closes without changing the PopupAliyah flags, unlike the close
				    // button.
				    if(currentSongIndex <( AppHelper.original_array_videos.size() - 1)){
				    	try {
							url1=AppHelper.original_array_videos.get(currentSongIndex + 1).path;
							currentSongIndex = currentSongIndex + 1;
							previous_url_service1 = url1;
							video.setVideoURI(Uri.parse(url1));
							seek.setProgress(0);
							seek.setMax(100);
							video.start();
							updateProgressBar();
				    	} catch (Exception e) {} 
				    }else{
				    	previous_url_service1 = null;
				    	stopSelf();
				    	wm.removeView(myView);
				    }
				}
				return true;
			}
		});
		// These replace the detectors created earlier; the touch listener reads the fields at each
		// event, so it uses these.
		mScaleGestureDetector = new ScaleGestureDetector(VideoServiceAliya.this, new MyScaleGestureListener());
		mGestureDetector = new GestureDetector(VideoServiceAliya.this,new MySimpleOnGestureListener());
		// Drags the popup window along with the finger
		myView.setOnTouchListener(new View.OnTouchListener(){
			// This is the same object as params, so a drag and a resize or fullscreen change all
			// edit one set of layout params.
			WindowManager.LayoutParams updatedParameters = params;
			double x;
			double y;
			double pressedX;
			double pressedY;
			@SuppressLint("ClickableViewAccessibility") 
			public boolean onTouch(View v, MotionEvent motionevent){
				mGestureDetector.onTouchEvent(motionevent);
				mScaleGestureDetector.onTouchEvent(motionevent);
				switch (motionevent.getAction()){
					case MotionEvent.ACTION_DOWN: 
					    // On press, it records the window origin and the raw finger position; each
					    // move adds the finger's travel to that origin. For example, with the
					    // window at x 50, pressed at raw x 200 and moved to 260, x becomes 110.
					    x = updatedParameters.x;
					    y = updatedParameters.y;
					    pressedX = motionevent.getRawX();
					    pressedY = motionevent.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						updatedParameters.x = (int) (x + (motionevent.getRawX() - pressedX));
						updatedParameters.y = (int) (y + (motionevent.getRawY() - pressedY));
						wm.updateViewLayout(myView, updatedParameters);
						break;
				}
				return false;
			}
		});
		try {
	    // If adding the overlay throws (for example, without overlay permission), the error is
	    // swallowed and the service keeps running with no visible window.
	    wm.addView(myView, params); 
		} catch (Exception e) {}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	// The progress task reposts itself and the landscape overlay stays until removed, so both end
	// with the service, whichever way it stops.
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mUpdateTimeTask);
		if(flag_fullscreen){
			screenChangelistner.stop();
		}
	}
	/**
	 * Rounds half up; for example, 225 dp at density 2.75 gives 618.75 + 0.5, truncated to 619 px.
	 */
	public int convertDpToPx(int input) {  
		float scale = getResources().getDisplayMetrics().density;
		return (int) (input * scale + 0.5f);
	}
	
	/**
	 * Each run refreshes both labels and the percent seek position, then reposts itself after 100
	 * ms. The chain stops only when mUpdateTimeTask is removed from mHandler.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			long totalDuration = video.getDuration();
		    long currentDuration = video.getCurrentPosition();
		    totaltime.setText(utils.milliSecondsToTimer(totalDuration));
			currentTime.setText(utils.milliSecondsToTimer(currentDuration));
			seek.setProgress(utils.getProgressPercentage(currentDuration, totalDuration));
			mHandler.postDelayed(this, 100);
		}
	};
	/**
	 * Posts without removing a pending run first; the seek bar handlers remove it before calling
	 * this.
	 */
	public void updateProgressBar(){
			mHandler.postDelayed(mUpdateTimeTask, 100);
	}  
	@SuppressLint("InlinedApi")
	private void foregroundNotification(int notificationId) {   	    
  	  	builder = new NotificationCompat.Builder(this)
  	  							.setSmallIcon(R.drawable.ic_launcher)
  								.setContentTitle("click open popup")
  								.setContentText("open popup video")
  								.setDefaults(Notification.DEFAULT_ALL);
      	Intent popupIntent = new Intent(this,VideoServiceAliya.class);
    	popupIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	PendingIntent pendingIntent = PendingIntent.getActivity(this, 5, new Intent(this, OnStartService.class),PendingIntent.FLAG_UPDATE_CURRENT);
    	builder.setContentIntent(pendingIntent);
    	mNotificationManager =(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	mNotificationManager.notify(notificationId, builder.build());
    }

	/**
	 * Hides the bars only when both are shown, so a delayed run never makes them visible again
	 * after the user has hidden them.
	 */
	class LayoutTask implements Runnable {
		public void run() {
			if (up_layout.isShown() && bottom.isShown()) {
				togglevisibility();
			}
		}   
	}
	
	/**
	 * onScaleBegin takes the video view's current size, and each onScale step multiplies it by
	 * that step's factor. For example, 400 by 300 at factor 1.1 gives 440 by 330. A size is
	 * applied only if its width is above 100 dp and its height is below the screen height.
	 */
	private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
		private int mW;
		private int mH;
		public boolean onScale(ScaleGestureDetector detector) {
			// mW and mH are updated even when the size is rejected, so later steps keep scaling
			// from the rejected size.
			mW = (int) (mW * detector.getScaleFactor());
			mH = (int) (mH * detector.getScaleFactor());
			if(h> w){
				if(mW>convertDpToPx(100) &&  mH <screenheight){
					video.setFixedVideoSize(mW,mH);
					params.width = mW;
					params.height = mH;
					wm.updateViewLayout(myView, params);
						}
				}
			else{ 
				if(mW > convertDpToPx(100)  && mH < screenheight){
						video.setFixedVideoSize(mW,mH);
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

	private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * Each tap restarts the 20-second auto-hide countdown and then toggles the bars.
		 */
		public boolean onSingleTapConfirmed(MotionEvent e) {
			mHideHandler.removeCallbacks(mHideTask);
			mHideHandler.postDelayed(mHideTask, 20000);
			togglevisibility();
			return true;
		}
	}

	private void togglevisibility() {
		// Shows both bars unless both are already shown, so a state where only one is visible is
		// fixed by showing both.
		if (!(up_layout.isShown() && bottom.isShown())) {
			bottom.setVisibility(View.VISIBLE);
			up_layout.setVisibility(View.VISIBLE);
			bottom.invalidate();
			up_layout.invalidate();
		} else {
			bottom.setVisibility(View.GONE);
			up_layout.setVisibility(View.GONE);
		}
	}
	/**
	 * The "mode" extra picks the source: "popup" plays AppHelper.videourl from the start, and any
	 * other value plays AliyaFullscreenPlayer.url from that player's current position.
	 */
	public int onStartCommand(Intent intent, int flags, int startId)  {
		PopupMode = intent.getStringExtra("mode");
		try {
			mHideHandler.postDelayed(mHideTask, 20000);
		} catch (Exception e) {} 
		// Runs on every prepare, including tracks loaded by the buttons, the completion listener
		// and the error listener. A portrait or square video gets a 225 by 330 dp window, and a
		// landscape one gets 310 by 200 dp (300 by 210 below API 14).
		video.setOnPreparedListener(preparedListener = new MediaPlayer.OnPreparedListener() {
			@SuppressLint("InlinedApi")
			public void onPrepared(MediaPlayer mp) {
				h=mp.getVideoHeight();
				w = mp.getVideoWidth();
				if(w <=h )	{
					params.width = convertDpToPx(225);
					params.height = convertDpToPx(330);
					wm.updateViewLayout(myView, params);
				}else if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					params.width = convertDpToPx(300);
					params.height =convertDpToPx(210);
					wm.updateViewLayout(myView, params); 
				}else{
					params.width = convertDpToPx(310);
					params.height =convertDpToPx(200);
					wm.updateViewLayout(myView, params); 
				}
				// Reapplies the mute state without changing it, so muting set by the sound button
				// stays on across tracks.
				sound.setBackgroundResource(flag_volume ? R.drawable.mute_blue_aliyahhh : R.drawable.volume_iconaliyah);
				mp.setVolume(flag_volume ? 0 : 100, flag_volume ? 0 : 100);
			}
		});
		try {
			if(start_service1 == 200){
				video.setVideoURI(Uri.parse(previous_url_service1));
				video.seekTo(pos1);
				video.start();
				updateProgressBar();
			}
			else{
				if(PopupMode.equals("popup")){
					String url = AppHelper.videourl;
					previous_url_service1 = url;
					url_service1 = url;
					video.setVideoURI(Uri.parse(url));
				}else{
					String url = AliyaFullscreenPlayer.url;
					previous_url_service1 = url;
					url_service1 = url;
					video.setVideoURI(Uri.parse(url));
				}
			} 
		}catch (Exception e) {} 
	    try {
	    	// The restore branch above already started playback, so here the value changes to 3
	    	// and the normal start is skipped.
	    	if(start_service1 == 200){
	    		start_service1 = 3;
	    	}else{
				if(PopupMode.equals("popup")){
					video.start();
					seek.setProgress(0);
					seek.setMax(100);
					updateProgressBar();
				}else{ 
					video.seekTo(AliyaFullscreenPlayer.video.getCurrentPosition());
					video.start();
					seek.setProgress(0);
					seek.setMax(100);
					updateProgressBar();
				}
	    	}
		}catch (Exception e) {}
		// START_NOT_STICKY means the system does not recreate the service on its own after killing
		// it.
		return START_NOT_STICKY;
	} 
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromTouch) 
	{
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the 100 ms task while the thumb is dragged, so the task does not move the thumb
		// under the finger.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The percent progress is turned into milliseconds by utils.progressToTimer and sought to,
		// then the update task starts again.
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = video.getDuration();
		int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration); 
		video.seekTo(currentPosition);
		updateProgressBar();
	}
}
