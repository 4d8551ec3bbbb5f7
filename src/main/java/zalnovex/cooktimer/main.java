/*
 * Runs a kitchen countdown timer on a rotary dial: the user sets whole minutes by dragging around
 * the dial or with the volume keys, and the center button switches between start and reset.
 * Starting turns minutes into seconds and begins a handler loop that ticks once a second. Each
 * tick turns the seconds hand, clicks and flashes the notification LED. Every ten seconds it also
 * steps the dial back one degree and, at some remaining minutes, speaks the time left. State is
 * shared through the fields minutes, rotation, seconds and isTimerStarted, and mPeriodicUpdate
 * acts as the loop's on/off switch. The sound pool, vibrator and wake lock are created by a
 * background task started from onCreate, so those fields stay null until it completes.
 */
package zalnovex.cooktimer;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class main extends Activity implements View.OnTouchListener, TextToSpeech.OnInitListener {

	/**
	 * Static, so the current minute count and these settings are shared by every instance rather
	 * than held per activity; the settings are loaded from preferences in onCreate.
	 */
	static int minutes = 0;
	static boolean isClickingSounds = false;
	static boolean isBlinking = false;
	static boolean isTouchButton = false;
	/**
	 * Scale of 0 to 10; playSound divides it by 10, so the default 5 plays at half volume.
	 */
	static int clickingVolume = 5;
	static boolean isSpeakingCounter = false;
	
	static boolean isDoNotShowAgainRateDialog = false;
	
	LinearLayout dialLayout, mainLayout, adsLayout;
	ImageView DialImage, SecImage;
	Button CenterButton;
	TextView mProgressText, mTrackingText;
	
	public static main Instance;
	SharedPreferences customSharedPreference;	
	
	boolean isModern = false;
	
	int DialWidth = 0;
	int DialHeight = 0;
	/**
	 * Minute value from the previous input event; updateRotation redraws and clicks only when
	 * minutes differs from it or the timer is running.
	 */
	int prvMinutes = 0;
	/**
	 * Remaining countdown seconds, set from minutes in StartTimer and decremented once per tick.
	 */
	int seconds = 0;
	Date startTime;

	private TextToSpeech mTts;
	private SoundPool soundPool;
	int AlarmID;
	ProgressDialog MaskInitDialog;

	final int M_RESET = 10;
	final int M_PREFERENCES = 20;
	/**
	 * Tag values stored on CenterButton; the click listener compares the tag to choose between
	 * reset and start.
	 */
	final int B_RESET = 10;
	final int B_START = 20;
	final int B_RATE = 30;
	/**
	 * Dial angle in degrees at six per minute, so 15 minutes is 90; the touch path gives negative
	 * values for positions left of twelve o'clock.
	 */
	int rotation = 0;
	/**
	 * Seconds-hand angle, lowered by 6 each second so it turns once a minute.
	 */
	int secRotation = 360;
	boolean isTimerStarted = false;

	boolean wasMotion;
	private PowerManager.WakeLock mWakeLock = null;
	private Vibrator myVibrator = null;
	private PeriodicDisplayUpdate mPeriodicUpdate;

	public main() {
		rotation = 0;
		wasMotion = false;
		isTimerStarted = false;
		secRotation = 360;
	}

	private HashMap<Integer, Integer> soundPoolMap;
	static final int SOUND_Click = 1;
	static final int SOUND_Tick = 2;
	static final int SOUND_Alarm = 3;
	
	NotificationManager nm;
	Notification notif;
	Handler mCleanLedHandler;
	private static final long LED_TIME_ON = 50;  
	private static final int LED_NOTIFICATION_ID = 0;

	private Handler mHandler;
	/**
	 * Posted 50 ms after each LED flash to cancel the notification again.
	 */
	private Runnable mClearLED_Task = new Runnable(){
		@Override
		public void run() {
			synchronized(main.this){
				ClearLED();
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		Instance = this; //static referency to instance of this class
		
		mProgressText = findViewById(R.id.mProgressText);
		mTrackingText = findViewById(R.id.mTrackingText);
		DialImage = findViewById(R.id.ImageMain);
		SecImage = findViewById(R.id.imageSekund);
		dialLayout = findViewById(R.id.ImageLayout);
		mainLayout = findViewById(R.id.mainLayout);
		adsLayout = findViewById(R.id.AdsLayout);
		
		Log.d("cTimer","befor button assign");
		CenterButton = findViewById(R.id.Button01);
		CenterButton.setOnClickListener(bClickListener);
		Log.d("cTimer","after button assign");
		dialLayout.setOnTouchListener(this);

		// Runs the once-per-second tick loop on the UI thread.
		mHandler = new Handler();
		
		//Show the please wait dialog
		MaskInitDialog = ProgressDialog.show(this, "", getString(R.string.lblPleaseWait), true);
		
		//Read shared preferences
		customSharedPreference = getSharedPreferences("Timer_Settings", MODE_PRIVATE);
		// Defaults apply on first run: sounds, lights and speech on, volume 5.
		isClickingSounds = customSharedPreference.getBoolean("sClickingSound", true);
		isBlinking = customSharedPreference.getBoolean("sBlinkingLights", true);
		clickingVolume = customSharedPreference.getInt("sClickingSoundVolume", 5);
		isSpeakingCounter = customSharedPreference.getBoolean("sSpeaker", true);
	
		//blinking lights init
		mCleanLedHandler = new Handler();
		nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// A single reusable notification that only drives the LED: blue, 150 ms on and 50 ms off,
		// posted and cancelled by FlashLED and ClearLED.
		notif = new Notification();
		notif.ledARGB = Color.BLUE;
		notif.flags = Notification.FLAG_SHOW_LIGHTS;
		notif.ledOnMS = 150;
		notif.ledOffMS = 50;

        isDoNotShowAgainRateDialog = customSharedPreference.getBoolean("sisDoNotShowAgainRateDialog", false);
        UseCount = customSharedPreference.getInt("sUseCount", 0);
        
        // Counts launches; the rate dialog appears on every eighth one (8, 16, ...) unless it was
        // turned off for good. The new count is stored only in onPause.
        UseCount++;
        if (UseCount % 8 == 0 && !isDoNotShowAgainRateDialog)
        {
            //Show information about app and rate dialog
	        new RateDialog(main.this).show();
        }

		ClearLED();
		
        // The result of this check arrives in onActivityResult, which creates the text-to-speech
        // engine whatever the outcome.
        Intent checkIntent = new Intent();
        checkIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
        startActivityForResult(checkIntent, MY_DATA_CHECK_CODE);	
        
        //Init sound and vibra engine and ads
        new InitVibrafonAndMedia().execute();

	}

	int MY_DATA_CHECK_CODE = 1;
	int UseCount = 0;
	protected void onActivityResult(
		int requestCode, int resultCode, Intent data) {
	    // Any result code is accepted; the preferences screen, started with request code 0, does
	    // not reach this branch.
	    if (requestCode == MY_DATA_CHECK_CODE) {
	            mTts = new TextToSpeech(this, this);
	    }
	}

	/**
	 * Opens the store page; an exception from startActivity is swallowed, and the rate dialog is
	 * suppressed either way.
	 */
	public void ShowMarketPage()
	{
		try
		{
		    startActivity(new Intent(Intent.ACTION_VIEW)
		    .setData(Uri.parse("market://details?id=zalnovex.cooktimer")));
		}
		catch(Exception e)
		{ }
		
		isDoNotShowAgainRateDialog = true;
	}

	@Override
	public void onPause()
	{
		super.onPause();

		//Save values before activity pause
		SharedPreferences.Editor editor = customSharedPreference.edit();
		editor.putInt("sUseCount", UseCount);
		editor.putBoolean("sisDoNotShowAgainRateDialog", isDoNotShowAgainRateDialog);
		editor.commit();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * Converts a coordinate to a rounded percentage of size: 50 of 200 gives 25; negative
	 * positions give 0.
	 */
	int scalePosition(float position, int size) {
		int result = 0;
		if (position < 0) {
			result = 0;
		} else {
			float p = position / size * 100;
			result = Math.round(p);
		}
		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			// Touching the dial stops a running countdown, because the next scheduled tick sees
			// mPeriodicUpdate as null and does nothing.
			if (mPeriodicUpdate!= null)
				mPeriodicUpdate = null;
			isTimerStarted = false;
			if (mWakeLock.isHeld())
				mWakeLock.release();
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			int midx = dialLayout.getWidth() / 2;
			int midy = dialLayout.getHeight() / 2;
			float dx = event.getX() - midx;
			float dy = midy - event.getY();
			// atan2(dx, dy) measures clockwise from twelve o'clock, from -180 to 180 degrees; a
			// touch straight right of center gives 90.
			double angle = Math.atan2(dx,dy); 
			rotation = (int) Math.toDegrees(angle);
			
			isTimerStarted = false;
			if (rotation != 0) {
				// Six degrees per minute. For example, -91 degrees gives round(-15.17) + 60 = 45
				// minutes, while -1 degree rounds to 0, becomes 60 and wraps to 0.
				if (rotation > 0) {
					minutes = (int) Math.round(rotation / 6.0);
				} else {
					minutes = (int) Math.round(rotation / 6.0) + 60; 
					if (minutes == 60)
						minutes = 0;
				}
			} else
				minutes = 0;

			updateRotation(rotation);
			break;
		}
		case MotionEvent.ACTION_UP: {
			// Start is offered only if the dial ended at least 4 degrees away from zero.
			if (Math.abs(rotation) >= 4)
				SetMiddleButtonImage(B_START);
			wasMotion = false;
			break;
		}
		}
		// Recorded after updateRotation so that the next event redraws only if the minute has
		// changed.
		prvMinutes = minutes;
		return true;
	}

	private void initSounds() {
		// Up to four simultaneous streams on the music stream; the map links the SOUND_ constants
		// to the pool's sample ids.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(SOUND_Click, soundPool.load(this, R.raw.click, 1));
		soundPoolMap.put(SOUND_Tick, soundPool.load(this, R.raw.tick, 1));
		soundPoolMap.put(SOUND_Alarm, soundPool.load(this, R.raw.alarm, 1));
	}

	public void playSound(int sound) {
		if (isClickingSounds) {
			float volume = clickingVolume / 10f;
			soundPool.play(soundPoolMap.get(sound), volume, volume, 1, 0, 1f);
		}
	}

	public void playAlarmSound(int count) {
		float volume = 1.0f;
		// count is SoundPool's repeat value, so StopTimer's 20 plays the alarm 21 times; AlarmID
		// is kept so reset, the finish menu and onDestroy can stop it.
		AlarmID = soundPool.play(soundPoolMap.get(SOUND_Alarm), volume, volume, 1, count, 1f);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		//Create menu
		menu.add(0, M_RESET, 1, getString(R.string.mnuFinish)).setIcon(R.drawable.logout);
		// Preferences has order 0, so it is listed before Finish.
		menu.add(0, M_PREFERENCES, 0, getString(R.string.mnuPreferences)).setIcon(R.drawable.config);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case M_RESET: {
			minutes = 0;
			rotation = 0;
			updateRotation(0);
			mPeriodicUpdate = null;
			isTimerStarted = false;
			soundPool.stop(AlarmID);
			if (mWakeLock.isHeld())
				mWakeLock.release();
			finish();
			break;
		}
		case M_PREFERENCES: {
			//Navigate to preferences page
			startActivityForResult(Navigates.GetInstance().intShowPreferences(this),0);
			break;
		}
		default: {
			result = false;
			break;
		}
		}
		return result;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Both volume keys are consumed for down and up events, so they never change the system
		// volume; they adjust the setting only while the timer is stopped.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			//Up -> run this code one time
			if (event.getAction() == KeyEvent.ACTION_DOWN && !isTimerStarted) {
				if (minutes == 59)
					minutes = 0;
				else
					minutes ++;
				
				// rotation is not wrapped here; 366 and 6 draw the same hand position.
				rotation += 6;
				
				SetMiddleButtonImage(B_START);
				updateRotation(rotation);
				prvMinutes = minutes;
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			//Down -> run this code one time
			if (event.getAction() == KeyEvent.ACTION_DOWN && !isTimerStarted) {
				if (minutes == 0)
					minutes = 59;
				else
					minutes --;
				
				rotation -= 6;
				
				SetMiddleButtonImage(B_START);
				updateRotation(rotation);
				prvMinutes = minutes;
			}
			break;
		default:	
			result = super.dispatchKeyEvent(event);
	    	break;
		}
		return result;
    }
    
	//Change image on middle button
	void SetMiddleButtonImage(int imageId) {
		if (imageId == B_RESET) {
			CenterButton.setBackgroundResource(R.drawable.btnreset);
			CenterButton.setTag(B_RESET);
		}
		// Showing start also halts any running countdown and releases the wake lock, so every
		// change of the set time stops the timer.
		if (imageId == B_START) {
			CenterButton.setBackgroundResource(R.drawable.btnstart);
			CenterButton.setTag(B_START);
			isTimerStarted = false;
			if (mPeriodicUpdate != null)
				mPeriodicUpdate = null;
			if (mWakeLock.isHeld())
				mWakeLock.release();
		}
	}

	//Start count-down timer
	void StartTimer() {
		// Vibration or wake lock failures are only logged, and the countdown still starts.
		try {
			myVibrator.vibrate(15);
			mWakeLock.acquire();
		} catch (Exception ex) {
			Log.e("VibrateLock", ex.getMessage());
		}
		seconds = minutes * 60;
		if (mPeriodicUpdate != null)
			mPeriodicUpdate = null;
		secRotation = 360;
		startTime = new Date();
		mPeriodicUpdate = new PeriodicDisplayUpdate();
		// The first tick runs at once, so 5 minutes goes from 300 to 299 seconds immediately and
		// later ticks follow every second.
		mPeriodicUpdate.run();
		isTimerStarted = true;
	}

	//Stop timer. Dispose.
	void StopTimer() {
		mPeriodicUpdate = null;
		playAlarmSound(20);
		isTimerStarted = false;
		rotation = 0;
		minutes = 0;
		if (mWakeLock.isHeld())
			mWakeLock.release();
	}

	//Timer tick
	void UpdateDial() {
		//Update timer dial status
		seconds--;
		// A whole-minute value appears only when seconds is a multiple of 60; for example, 300
		// gives 5.0.
		float lminutes = seconds / 60.0f;
		if (seconds <= 0) {
			StopTimer();
			updateRotation(0);
			secRotation = 0;
			updateSecRotation();
		} else {
			secRotation -= 6;
			updateSecRotation();
			// Every ten seconds the dial moves back one degree, which makes six degrees, one
			// minute mark, per minute.
			if (seconds % 10 == 0) {
				if (isSpeakingCounter) {
				if (lminutes == 45 || lminutes == 30 ||lminutes == 15 ||lminutes
						== 10 ||lminutes == 5 || lminutes == 3 ||lminutes == 2 ||lminutes == 1) {
					// Overwrites minutes so that BackgroundSpeech reads the value to announce.
					minutes = (int) lminutes;
					new BackgroundSpeech().execute();
				}
				}
				rotation--;
				updateRotation(rotation);
			}
			playSound(SOUND_Tick);
		}
	}

	private void updateSecRotation()
	{
		// Decodes the unrotated resource on every call, so successive rotations do not add up.
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sekund);
		Matrix matrix = new Matrix();
		matrix.postRotate(secRotation);
		Bitmap redrawnBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		SecImage.setImageBitmap(redrawnBitmap);
	}
	
	private void updateRotation(double rot) {
		// While stopped, an angle off a six-degree step snaps to the current minute, so a drag to
		// 91 degrees with minutes 15 becomes 90. While running, the one-degree steps from
		// UpdateDial pass through unchanged.
		rotation = (int) (!isTimerStarted && rot % 6 != 0 ?  (minutes * 6) : rot);
		if (prvMinutes != minutes || isTimerStarted == true)
		{
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.sczalka);
			Matrix matrix = new Matrix();
			matrix.postRotate(rotation);
			Bitmap redrawnBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			DialImage.setImageBitmap(redrawnBitmap);
			playSound(SOUND_Click);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//Dispose/Release counters
		soundPool.stop(AlarmID);
		soundPool.release();
		if (mPeriodicUpdate != null)
			mPeriodicUpdate = null;
		isTimerStarted = false;
		ClearLED();
		mCleanLedHandler.removeCallbacks(mClearLED_Task);

		if (mWakeLock.isHeld())
			mWakeLock.release();
		
		if (mTts != null)
			mTts.shutdown();
	}

	private class PeriodicDisplayUpdate implements Runnable {
		@Override
		public void run() {
			// Setting mPeriodicUpdate to null ends the chain, because each run re-posts the field
			// one second ahead before ticking.
			if (mPeriodicUpdate != null) {
				 mHandler.removeCallbacks(mPeriodicUpdate);
				 mHandler.postDelayed(mPeriodicUpdate, 1000);
				 UpdateDial();
				 FlashLED();
			}
		}
	}

	//Close open LED
    private void ClearLED()
    {
    	nm.cancel(LED_NOTIFICATION_ID);
    }

    //Fire the LED
    private void FlashLED()
    {
    	if (isBlinking) {
	    	nm.notify(LED_NOTIFICATION_ID,notif);
	    	//Clear the flash shortly after
	        mCleanLedHandler.postDelayed(mClearLED_Task, LED_TIME_ON);
    	}
    }

	//Listener for the middle start/reset button
	View.OnClickListener bClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.Button01) //Start and Stop button
			{
				// Reference comparison works because setTag's autoboxing and Integer.valueOf both
				// return the cached Integer for these small values.
				if (v.getTag() == Integer.valueOf(B_RESET)) //Reset
				{
					Toast.makeText(main.this, getString(R.string.tstRESET),
							Toast.LENGTH_SHORT).show();
					playSound(SOUND_Click);
					myVibrator.vibrate(15);
					minutes = 0;
					rotation = 0;
					updateRotation(0);
					secRotation = 0;
					updateSecRotation();
					mPeriodicUpdate = null;
					isTimerStarted = false;
					soundPool.stop(AlarmID);
					if (mWakeLock.isHeld())
						mWakeLock.release();
				}
				// A separate if rather than else; after a reset the tag is still B_RESET, so only
				// one branch runs per click.
				if (v.getTag() == Integer.valueOf(B_START)) //Start
				{
					Toast.makeText(main.this, getString(R.string.tstSTARTED),
							Toast.LENGTH_SHORT).show();
					// The reset image leaves the timer running; only the start image stops a
					// countdown, so StartTimer can follow safely.
					SetMiddleButtonImage(B_RESET);
					StartTimer();
				}
			}
		}
	};

	private class InitVibrafonAndMedia extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread after the background setup, so the wait dialog closes only
			// once the sounds, vibrator and wake lock exist.
			MaskInitDialog.dismiss();
			
			AdView adView = new AdView(main.this, AdSize.SMART_BANNER, "YOUR_AD_UNIT_ID");
			adView.loadAd(new AdRequest());
			adsLayout.addView(adView);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			//Sounds, vibrafon, wake lock
			initSounds();
			myVibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			PowerManager mPManager = (PowerManager) getSystemService(POWER_SERVICE);
			// The partial lock keeps the CPU running during a countdown; ON_AFTER_RELEASE affects
			// the screen timeout when the lock is released.
			mWakeLock = mPManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "main");
			
			return null;
		}
		
	}
	
    @Override
    public void onInit(int status) {
        if (mTts != null) {
            // US English at 0.7, slower than the normal rate of 1.0.
            mTts.setLanguage(Locale.US);
            mTts.setSpeechRate(0.7f);
            speak("");
        }
    }
    
    @SuppressWarnings("deprecation")
	void speak(String toSpeak) {
		boolean isJellyBean = false;
		// The params map asking for network synthesis is passed only on API level 16 or newer;
		// QUEUE_FLUSH drops any announcement still pending.
		if (Build.VERSION.SDK_INT >= 16)
			isJellyBean = true;
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("networkTts", "true");
		mTts.speak(toSpeak, TextToSpeech.QUEUE_FLUSH, (isJellyBean ? hashMap : null));
    }
    
    private class BackgroundSpeech extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPostExecute(Void result) {
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			// Uses the singular only when minutes is 1 or less; UpdateDial set minutes just before
			// starting this task.
			String mText = minutes > 1 ? minutes + " minutes left" : minutes + " minute left";
			
			 // Any exception from speak is ignored, so a missing or failing engine only skips the
			 // announcement.
			 try {
				 speak(mText);
			 }
			 catch (Exception ex)
			 { }
			 return null;
		}
	}
  
}
