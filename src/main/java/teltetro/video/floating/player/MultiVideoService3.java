/*
 * Shows a video player in a floating window drawn over other apps and steps through the entries of
 * AppHelper.original_array_videos, sharing its state with other screens through static fields here
 * and on PopupAliyah. onCreate builds the overlay through inflateview, which wires the buttons,
 * drag, pinch resize and seek bar and adds the view to the window manager, then puts the service
 * in the foreground. onStartCommand, which Android calls after onCreate, installs the prepared
 * listener and loads either the saved URL at pos3 or a new URL chosen by the "mode" extra. While
 * playing, UpdateTimeTask reposts itself on mHandler every 100 ms to refresh the times and seek
 * bar, and LayoutTask on mHideHandler hides the controls 20 seconds after a start or tap. The
 * forward, back, completion and error handlers move currentSongIndex through the list and wrap
 * around at its ends.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

public class MultiVideoService3 extends Service {

	/**
	 * Adds, resizes and removes myView; every size or position change goes through
	 * updateViewLayout with params.
	 */
	private  WindowManager wm;
	/**
	 * One params object holds the overlay's position and size: dragging changes x and y, while
	 * fullscreen, pinch and the prepared listener change width and height.
	 */
	private WindowManager.LayoutParams params;	
	String url;
	private View myView;
	int videowidth,videoheight;
	AliyahVodview video;
	ScreenOriEnforcerAliya screenChangelistner;
	/**
	 * Kept so that the sound button's one-shot listener can put it back after its own prepare.
	 */
	MediaPlayer.OnPreparedListener preparedListener;
	/**
	 * True between screenChangelistner.start() and stop(); close and onDestroy check it so stop
	 * only follows a start.
	 */
	boolean flag_fullscreen=false;
	RelativeLayout videofrm;
	Button play,forwd,backword,fullscreen,shuffle,cross,mini,sound,home;
	SeekBar seek;
	private GestureDetector mGestureDetector;
	TextView currentTime,totaltime;
	private UtilitiesAliya utils;
	private Handler mHandler=new Handler();
	private Handler mHideHandler=new Handler();
	/**
	 * Display size, read once in onCreate; fullscreen uses it for the window and pinch uses the
	 * height as an upper bound.
	 */
	int screenwidth,screenheight;
	private Runnable mUpdateTimeTask;
	Runnable mHideTask;
	LinearLayout bottom;
	RelativeLayout up_layout;
	private NotificationManager mNotificationManager;
	protected int id = 7 ;
	/**
	 * Height and width of the last prepared video: they pick the portrait or landscape popup size,
	 * and h of 1080 makes the error listener retry.
	 */
	int h,w;
	NotificationCompat.Builder builder;
	boolean foreground=false;
	boolean cancelNotification=false;
	/**
	 * Index into AppHelper.original_array_videos of the playing entry, first taken from
	 * PopupAliyah.currentpos.
	 */
	private int currentSongIndex = 0;
	/**
	 * True means muted: the prepared listener sets volume 0 while it is true.
	 */
	public boolean flag_volume;
	/**
	 * Playback position saved on minimize and used when onStartCommand resumes.
	 */
	public static int pos3=0;
	// set to 2 once playback has failed, back to 1 at the next track change
	private int errorget=1;
	/**
	 * URL of the playing entry; the sound button and the resume path reload it, and it is set to
	 * null when the popup closes.
	 */
	public static String previous_url_service3;
	private boolean isShuffle = false; 
	/**
	 * The minimize button sets 500; when onStartCommand finds 600 it resumes from
	 * previous_url_service3 at pos3 and then sets 3.
	 */
	public static int start_service3=0;
	/**
	 * The "mode" extra: "popup" loads AppHelper.videourl, any other value loads
	 * AliyaFullscreenPlayer.url and starts at that player's position.
	 */
	String PopupMode="";
	public static String url1=null;
	public static String url_service3="";
	public static String videourl;
	int screenhieght;
	int screenhieght1;
	private ScaleGestureDetector mScaleGestureDetector;

	@SuppressLint("RtlHardcoded") 
	@Override
	public void onCreate() {
		super.onCreate();

		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		utils = new UtilitiesAliya();
		screenwidth=windowManager.getDefaultDisplay().getWidth();
		screenheight = windowManager.getDefaultDisplay().getHeight();
		screenChangelistner = new ScreenOriEnforcerAliya(MultiVideoService3.this);

		// TYPE_PHONE puts the window above other apps, FLAG_NOT_FOCUSABLE leaves key input to the
		// app underneath, and TRANSLUCENT allows see-through pixels.
		params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);

		// With this gravity, params.x and params.y are offsets from the left edge and the vertical
		// center, which the drag code adds finger movement to.
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		inflateview();

		// inflateview has already created a detector; this one takes its place in the field the
		// touch listener reads.
		mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
				
		// From API 14 the service runs in the foreground with an ongoing notification under id
		// 600; below that it runs without one.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			Notification notification = new NotificationCompat.Builder( getApplicationContext() )
			.setSmallIcon(R.drawable.ic_launcher)
			.setContentTitle("Video Popup player")
			.build();
			notification.flags |= Notification.FLAG_ONGOING_EVENT;
			startForeground( 600, notification );
		}
	}

	private void inflateview() {
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		// No parent is given because the view becomes the root of its own window.
		myView = inflater.inflate(R.layout.popup, null);	

		mScaleGestureDetector = new ScaleGestureDetector( this,
				new MyScaleGestureListener( ) );

		video=myView.findViewById(R.id.vodView1);
		bottom=myView.findViewById(R.id.bottom);
		up_layout=myView.findViewById(R.id.up_layout);
		videofrm=myView.findViewById(R.id.videofrm);
		seek=myView.findViewById(R.id.mplayer_seekbar);
		// The bar works in percent, 0 to 100; UpdateTimeTask maps position to percent and
		// onStopTrackingTouch maps it back.
		seek.setProgress(0);
		seek.setMax(100);
		play=myView.findViewById(R.id.play_btn);
		forwd=myView.findViewById(R.id.forword_btn);
		backword=myView.findViewById(R.id.backword_btn);
		fullscreen=myView.findViewById(R.id.fullscreenbtn);
		shuffle = myView.findViewById(R.id.suffle_btn);
		cross=myView.findViewById(R.id.cros);
		mini=myView.findViewById(R.id.mini);
		sound = myView.findViewById(R.id.sound);
		home=myView.findViewById(R.id.back);
		currentTime=myView.findViewById(R.id.mplayer_curpos);
		totaltime=myView.findViewById(R.id.mplayer_maxpos);
		currentSongIndex = PopupAliyah.currentpos;
		mUpdateTimeTask = new UpdateTimeTask();	
		mHideTask=new LayoutTask();

		// Read once here; UpdateTimeTask keeps both texts current once the loop runs.
		long totaldur=video.getDuration(); long currentdur=video.getCurrentPosition();  
		currentTime.setText(utils.milliSecondsToTimer(currentdur));
		totaltime.setText(utils.milliSecondsToTimer(totaldur));

		play.setOnClickListener(new OnClickListener() {          
			@Override
			public void onClick(View v) {
				// The icon shows the action the next press takes: play while paused, pause while
				// playing.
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
			@Override
			public void onClick(View v) {
				if(flag_fullscreen)
				{
					flag_fullscreen=false;
					screenChangelistner.stop();
					fullscreen.setBackgroundResource(R.drawable.scale);

					// Leaving fullscreen restores the sizes the prepared listener uses: 225x330 dp
					// for portrait or square video, 310x200 dp for landscape, 300x210 below API
					// 14.
					if(w<=h)
					{												
						params.width=convertDpToPx(225);
						params.height=convertDpToPx(330);
						wm.updateViewLayout(myView, params);
					}
					else
					{
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
						{
							params.width=convertDpToPx(300);
							params.height=convertDpToPx(210);
							wm.updateViewLayout(myView, params);
						}
						else
						{
							params.width=convertDpToPx(310);
							params.height=convertDpToPx(200);
							wm.updateViewLayout(myView, params);
						}						
					}
				}

				else
				{
					flag_fullscreen=true;
					screenChangelistner.start();
					video.setFixedVideoSize(screenwidth, screenheight);
					// Width and height are swapped: on a 1080x1920 display the window becomes 1920
					// wide and 1080 minus 20 dp tall.
					params.height=screenwidth-convertDpToPx(20);
					params.width=screenheight;
					fullscreen.setBackgroundResource(R.drawable.aliyahn_zoomout2);
					wm.updateViewLayout(myView, params);
				}
			}
		});

		cross.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The pending auto-hide is dropped before the view is removed.
				mHideHandler.removeCallbacks(mHideTask);

				if(flag_fullscreen)
				{
					screenChangelistner.stop();
					flag_fullscreen=false;
				}
				// Tells PopupAliyah this popup closed: one less in counter, flag_check_popup4
				// cleared.
				PopupAliyah.servic3 = true;
				previous_url_service3 = null;
				PopupAliyah.flag_check_popup4=0;
				PopupAliyah.counter--;

				wm.removeView(myView);
				stopSelf();			
			}
		});

		// All three service flags are cleared on each inflate; only the close button sets servic3
		// back to true.
		PopupAliyah.servic1=false;
		PopupAliyah.servic2=false;
		PopupAliyah.servic3 = false;

		mini.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Minimizing saves the position to pos3, posts notification id 1 that opens
				// OnStartService, and stops the service; an exception skips the remaining steps
				// silently.
				mHideHandler.removeCallbacks(mHideTask);
				try {
					Toast.makeText(MultiVideoService3.this, "You Can Open Popup From Notification", Toast.LENGTH_SHORT).show();	
					pos3 = video.getCurrentPosition();
					start_service3 = 500;
					foregroundNotification(1);
					stopSelf();
					wm.removeView(myView);


				} catch (Exception e) {
				}
			}							
		});

		sound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					// The position is read before the reload so seekTo can return to it.
					int pos = video.getCurrentPosition();
					video.setVideoURI(Uri.parse(previous_url_service3));
					video.seekTo(pos);
					video.start();

				} catch (Exception e) {}
				// This stands in for the prepared listener set in onStartCommand for one prepare,
				// then hands back to it, so later tracks keep the volume and are resized. The URI
				// is reloaded only so that this listener runs, and each press flips flag_volume.
				video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {  
					@Override  
					public void onPrepared(MediaPlayer mp) {  
						if (flag_volume) {  
							mp.setVolume(100, 100);  
							sound.setBackgroundResource(R.drawable.volume_iconaliyah);
							flag_volume = false;  
						} else {  
							mp.setVolume(0,0); 
							sound.setBackgroundResource(R.drawable.mute_blue_aliyahhh);
							flag_volume = true;  
						}   
						video.setOnPreparedListener(preparedListener);
					}  
				});
			}
		});

		home.setOnClickListener(new OnClickListener() {  
			@Override
			public void onClick(View v) {

				// NEW_TASK is required to start an activity from a service context.
				Intent i = new Intent(MultiVideoService3.this, HomeActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MultiVideoService3.this.startActivity(i);
				stopSelf();
				wm.removeView(myView);
			}  
		}); 

		forwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {		    		                	   
				errorget = 1;
				// Moves to the next entry, or wraps to 0 from the last: with 5 entries and index
				// 4, the check 4 < 4 fails and index 0 plays.
				if (currentSongIndex < (AppHelper.original_array_videos.size() - 1)) 
				{
					try 
					{
						url1 = AppHelper.original_array_videos.get(currentSongIndex + 1).path;
						currentSongIndex = currentSongIndex + 1;	 
						previous_url_service3 = url1;
						video.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100);
						play.setBackgroundResource(R.drawable.pause_1);
						video.start();
						updateProgressBar();
					} 
					catch (Exception e) 
					{
					}		

				} else { 

					url1 = AppHelper.original_array_videos.get(0).path;
					currentSongIndex = 0;	                        	    
					video.setVideoURI(Uri.parse(url1));
					previous_url_service3 = url1;
					seek.setProgress(0);
					seek.setMax(100);
					play.setBackgroundResource(R.drawable.pause_1);
					video.start();
					updateProgressBar();                    	    

				}

			}
		});

		backword.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// After an error, the next back press steps back one extra entry. At index 0 this
				// gives -1, which fails the check below and wraps to the last entry.
				if (errorget == 2) {
					currentSongIndex = currentSongIndex - 1;
					errorget = 1;
				}

				// Steps back one entry, or wraps to the last from index 0: with 5 entries, index 0
				// goes to 4.
				if(currentSongIndex>0)
				{
					try
					{
						url1 =AppHelper.original_array_videos.get(currentSongIndex-1).path;
						currentSongIndex = currentSongIndex - 1;
						previous_url_service3 = url1;
						video.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100);
						video.start();
						play.setBackgroundResource(R.drawable.pause_1);
						updateProgressBar();	        	          
					}
					catch (Exception e)
					{
					}	        	        
				} else 
				{
					try 
					{
						url1 = AppHelper.original_array_videos.get(AppHelper.original_array_videos.size()-1).path;
						previous_url_service3 = url1;
						video.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100);        	      
						video.start();
						updateProgressBar();
						currentSongIndex = AppHelper.original_array_videos.size() - 1;
					} 
					catch (Exception e) 
					{
					}        	        
				}				
			}
		});

		shuffle.setOnClickListener(new OnClickListener() { 
			@Override 
			public void onClick(View v) { 
				// isShuffle is read only by the completion listener, where it makes a finished
				// video go on to the next entry in order.
				if(isShuffle){ 
					isShuffle = false;
					shuffle.setBackgroundResource(R.drawable.shuffle_pop);
					Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();

				}else{ 
					isShuffle = true; 
					shuffle.setBackgroundResource(R.drawable.aliyah_tab_shuffle_blue);
					Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show(); 

				} 
			} }); 

		video.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				// When on, playback continues with the next entry and wraps to 0 after the last;
				// when off, the video stays stopped.
				if (isShuffle == true) {
					errorget = 1;

					if (currentSongIndex < (AppHelper.original_array_videos.size() - 1)) 	

					{
						try {

							url1 = AppHelper.original_array_videos.get(currentSongIndex + 1).path;
							currentSongIndex = currentSongIndex + 1;	
							previous_url_service3 = url1;
							video.setVideoURI(Uri.parse(url1));
							seek.setProgress(0);
							seek.setMax(100);
							video.start();
							updateProgressBar(); 

						}catch (Exception e) {}

					}else{

						try {
							url1 = AppHelper.original_array_videos.get(0).path;
							currentSongIndex = 0;		
							previous_url_service3 = url1;
							video.setVideoURI(Uri.parse(url1));
							seek.setProgress(0);
							seek.setMax(100);
							video.start();
							updateProgressBar();

						}catch (Exception e) {

						}

					}
				} 

				// The icon shows pause when the next entry started and play when playback stopped.
				if (isShuffle == true) {

					play.setBackgroundResource(R.drawable.pause_1);
				}else{

					play.setBackgroundResource(R.drawable.play_arrow);
				}
			}
		});


		// If the prepared video height is 1080, the same entry is retried once. Otherwise the player
		// moves to the next entry, and after the last entry it closes the popup.
		video.setOnErrorListener(new MediaPlayer.OnErrorListener() 
		{
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Marks the failure so the next back press steps back one extra entry.
				errorget = 2;
				if(h==1080)
				{
					// Cleared so a second error on the same entry takes the other branches, unless
					// a new prepare reports 1080 again.
					h=0;
					try
					{
						url1 = AppHelper.original_array_videos.get(currentSongIndex).path;
						previous_url_service3 = url1;
						video.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100);
						video.start();
						updateProgressBar();
					} 
					catch (Exception e) 
					{

					}

				}
				else if(currentSongIndex < (AppHelper.original_array_videos.size() - 1))
				{
					try
					{
						url1 = AppHelper.original_array_videos.get(currentSongIndex+1).path;
						currentSongIndex = currentSongIndex + 1;
						previous_url_service3 = url1;
						video.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100);
						video.start();
						updateProgressBar();
					} 
					catch (Exception e) 
					{

					}

				} else{							
					previous_url_service3 = null;
					stopSelf();
					wm.removeView(myView);				
				}
				// Under the MediaPlayer contract, true means the error was handled, so the
				// completion listener is not called for it.
				return true;
			}
		});

		// Both detectors are created again; the touch listener reads the fields on each event, so
		// the last ones assigned receive events.
		mScaleGestureDetector = new ScaleGestureDetector(
				this, new MyScaleGestureListener( ) );
		
		mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
		
		myView.setOnTouchListener(new View.OnTouchListener() {
			// This is the same object as params, so drag offsets and resize values stay in one set
			// of layout params.
			WindowManager.LayoutParams updatedParameters = params;
			double x;
			double y;
			double pressedX;
			double pressedY;

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// Both detectors see every event before the drag handling, so a tap or pinch also
				// passes through the switch.
				mGestureDetector.onTouchEvent(event);
				mScaleGestureDetector.onTouchEvent(event);

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:

					// On down, the window position and the raw finger position are saved; each
					// move places the window at the saved position plus the finger's travel, e.g.
					// x=50, pressed at 300, finger at 340 gives x=90.
					x = updatedParameters.x;
					y = updatedParameters.y;

					pressedX = event.getRawX();
					pressedY = event.getRawY();
					break;

				case MotionEvent.ACTION_MOVE:

					updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
					updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

					// The move case falls through to default, which only breaks.
					wm.updateViewLayout(myView, updatedParameters);

				default:
					break;
				}
				return false;
			}
		});

		seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {                
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The refresh is paused while the thumb is held so it can't move the thumb; on
				// release progressToTimer turns percent and duration into the seek position, then
				// the loop restarts.
				mHandler.removeCallbacks(mUpdateTimeTask);
				int video_Duration = video.getDuration();
				int currentPosition = utils.progressToTimer(seekBar.getProgress(), video_Duration);
				video.seekTo(currentPosition);
				updateProgressBar();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				mHandler.removeCallbacks(mUpdateTimeTask);                
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser)
			{

			}
		});

		try 
		{
			// An exception from addView is swallowed, and the service keeps running with no window
			// shown.
			wm.addView(myView, params);
		} catch (Exception e) {}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}		

	// The refresh loop reposts itself and the landscape overlay stays until removed, so both end
	// with the service, whichever way it stops.
	@Override
	public void onDestroy() {
		super.onDestroy();
		mHandler.removeCallbacks(mUpdateTimeTask);
		if(flag_fullscreen)
		{
			screenChangelistner.stop();
		}
	}

	public int convertDpToPx(int input) {
		// Adding 0.5 before the cast rounds to nearest: 225 dp at density 1.5 is 337.5 + 0.5,
		// giving 338 px.
		return (int) (input * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void updateProgressBar() {
		// Starts the refresh after 100 ms; removeCallbacks with mUpdateTimeTask cancels every
		// pending post of it.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}	

	class UpdateTimeTask implements Runnable {
		public void run() {					

			long totalDuration = video.getDuration();
			long currentDuration = video.getCurrentPosition();
			totaltime.setText(utils.milliSecondsToTimer(totalDuration));
			currentTime.setText(utils.milliSecondsToTimer(currentDuration));
			seek.setProgress(utils.getProgressPercentage(currentDuration, totalDuration));
			// Reposting itself keeps the loop alive until mHandler.removeCallbacks removes it.
			mHandler.postDelayed(this, 100);
		}	
	}

	// hides the controls if they are still shown
	class LayoutTask implements Runnable  
	{
		public void run()
		{ 
			// It only ever hides, so controls already hidden by a tap stay hidden.
			if(up_layout.isShown() && bottom.isShown())
			{ 
				togglevisibility();
			}
		}
	}

	private void togglevisibility() 
	{

		// isShown is false if the view or any ancestor is hidden or it is not attached, so that
		// case shows both bars.
		if(up_layout.isShown() && bottom.isShown())
		{
			bottom.setVisibility(View.GONE);
			up_layout.setVisibility(View.GONE);

		}
		else
		{
			bottom.setVisibility(View.VISIBLE);
			up_layout.setVisibility(View.VISIBLE);

			bottom.invalidate();
			up_layout.invalidate();
		}
	}

	private class MySimpleOnGestureListener extends SimpleOnGestureListener {


		public boolean onSingleTapConfirmed(MotionEvent e){  

			// Each tap restarts the 20 second auto-hide before toggling the controls.
			mHideHandler.removeCallbacks(mHideTask);

			mHideHandler.postDelayed(mHideTask, 20000);

			togglevisibility();
			return true; 
		}
	
	}

	private class MyScaleGestureListener implements
	ScaleGestureDetector.OnScaleGestureListener {
		/**
		 * Size in pixels, grown or shrunk by each scale step; the compound multiply casts back to
		 * int, so 401 times 1.003 becomes 402.
		 */
		private int mW;
		private int mH;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			mW *= detector.getScaleFactor( );
			mH *= detector.getScaleFactor( );
			if(h>w)//for check vertical
			{
				// A step is applied only if the width stays above 100 dp and the height below the
				// display height; at density 2 the width must exceed 200 px.
				if (mW > convertDpToPx(100) && mH < screenheight)
				{ 
					video.setFixedVideoSize( mW, mH );
					params.width = mW;
					params.height = mH;
					wm.updateViewLayout(myView, params);
				}	
			}
			else
			{
				if (mW > convertDpToPx(100) && mH < screenheight)
				{
					video.setFixedVideoSize( mW, mH );
					params.width = mW;
					params.height = mH;
					wm.updateViewLayout(myView, params);
				}	

			}
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Scaling starts from the video view's current size, not from the window size.
			mW = video.getWidth( );
			mH = video.getHeight();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// Don't need to do anything here.
		}
	}

	
	@SuppressLint("InlinedApi")
	private void foregroundNotification(int notificationId) 
	{		
		// DEFAULT_ALL asks for the default sound, vibration and lights; the PendingIntent with
		// request code 7 opens OnStartService when tapped.
		builder = new NotificationCompat.Builder(this)
		.setSmallIcon(R.drawable.ic_launcher)
		.setContentTitle("click open popup")
		.setContentText("open popup video")
		.setDefaults(Notification.DEFAULT_ALL);

		Intent resultIntent = new Intent(this, VideoServiceAliya.class);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

		PendingIntent resultPendingIntent =
				PendingIntent.getActivity(this,
						7,
						new Intent(this, OnStartService.class),
						PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(resultPendingIntent);
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(notificationId, builder.build());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{	
		PopupMode = intent.getStringExtra("mode");
		try
		{			
			// Each start command schedules the auto-hide 20 seconds later.
			mHideHandler.postDelayed(mHideTask, 20000);				
		}
		catch (Exception e) {}

		// Each prepare sizes the window by video shape, e.g. 1920x1080 has w > h and gets 310x200
		// dp, then applies the mute state; the field keeps it for the sound button.
		video.setOnPreparedListener(preparedListener = new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				h=mp.getVideoHeight();
				w=mp.getVideoWidth();
				if(w<=h)
				{
					Log.d("height==", "ldcds");
					params.width=convertDpToPx(225);
					params.height=convertDpToPx(330);
					wm.updateViewLayout(myView, params);
				}
				else
				{
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) 
					{
						params.width=convertDpToPx(300);
						params.height=convertDpToPx(210);
						wm.updateViewLayout(myView, params);
					}
					else
					{
						params.width=convertDpToPx(310);
						params.height=convertDpToPx(200);
						wm.updateViewLayout(myView, params);
					}						
				}
				mp.setVolume(flag_volume ? 0 : 100, flag_volume ? 0 : 100);
			}
		});

		try {

			// The resume path reloads the saved URL at pos3; other starts load a new URL by mode
			// and record it in previous_url_service3 and url_service3.
			if(start_service3==600)
			{
				video.setVideoURI(Uri.parse(previous_url_service3));
				video.seekTo(pos3);
				video.start();
				updateProgressBar();
			}else{						

				if(PopupMode.equals("popup"))
				{
					String url=AppHelper.videourl;
					previous_url_service3 = url;
					url_service3=url;
					video.setVideoURI(Uri.parse(url));
				}
				else{

					String url=AliyaFullscreenPlayer.url;			    			
					previous_url_service3 = url;
					url_service3=url;
					video.setVideoURI(Uri.parse(url));
				}
			}							
		}	
		catch (Exception e) {}

		try {

			// The value 3 makes later start commands take the normal path instead of resuming
			// again.
			if(start_service3==600)
			{
				start_service3=3;
			}

			else{
				if(PopupMode.equals("popup"))
				{
					video.start();
					seek.setProgress(0);
					seek.setMax(100);
					updateProgressBar();
				}else{

					// Starts where the fullscreen player currently is, so playback carries on in
					// the popup.
					video.seekTo(AliyaFullscreenPlayer.video.getCurrentPosition());
					video.start();
					seek.setProgress(0);
					seek.setMax(100);
					updateProgressBar();
				}
			}
		}
		catch (Exception e){
		}

		// After being killed the service is not recreated unless start intents are still pending.
		return START_NOT_STICKY;
	}

}
