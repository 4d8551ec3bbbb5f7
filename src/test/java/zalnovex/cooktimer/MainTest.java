/*
 * Drives the timer activity main through Robolectric. Each test launches it with AsyncTask work
 * held on a paused executor, so the test decides when start-up loading finishes. It then sends
 * touches to the dial, volume keys to the window and clicks to the centre button, and advances the
 * main looper's clock to let the countdown run. Results are read from main's static and public
 * fields, the latest toast, dialog and wake lock, and the shadowed SoundPool, vibrator,
 * notification manager and speech engine. setUp resets the minute count before each launch.
 */
package zalnovex.cooktimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import com.google.ads.AdView;
import java.time.Duration;
import java.util.Locale;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

  /**
   * Holds every AsyncTask body until runAll, so a test can check main's state both before and
   * after its background loading.
   */
  private final PausedExecutorService background = new PausedExecutorService();
  private ActivityController<main> controller;
  private main activity;

  @Before
  public void setUp() {
    main.minutes = 0; // a static that only a new process would clear
    // Set before each launch, so the tasks main starts wait on background instead of running on
    // their own.
    ShadowPausedAsyncTask.overrideExecutor(background);
  }

  private SharedPreferences settings() {
    return RuntimeEnvironment.getApplication()
        .getSharedPreferences("Timer_Settings", Activity.MODE_PRIVATE);
  }

  private void launch() {
    controller = Robolectric.buildActivity(main.class).setup();
    activity = controller.get();
    // Runs the background loading first, then idles the looper without moving the clock, so
    // results posted back to the main thread, such as closing the wait dialog, are delivered.
    background.runAll();
    idle(Duration.ZERO);
  }

  private void idle(Duration duration) {
    // Advances the paused main looper's clock by duration and runs every message due by then;
    // delayed timers fire only through this.
    shadowOf(Looper.getMainLooper()).idleFor(duration);
  }

  private void touch(int action, float x, float y) {
    // Down time, event time and meta state are all 0; the default test density of 1 makes these
    // pixel coordinates equal the dial's dp.
    MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
    activity.findViewById(R.id.ImageLayout).dispatchTouchEvent(event);
  }

  /** Drags over the 200dp dial, whose centre is at (100, 100). */
  private void drag(float x, float y) {
    // All three events fall on one point, so that point alone decides the hand position, whether
    // main reacts on move or on release.
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_MOVE, x, y);
    touch(MotionEvent.ACTION_UP, x, y);
  }

  private void key(int keyCode) {
    // Only a key-down is sent; the matching key-up is never dispatched.
    activity.getWindow().getDecorView()
        .dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
  }

  private void pressCentre() {
    activity.findViewById(R.id.Button01).performClick();
  }

  private ShadowSoundPool sounds() {
    // Reads main's private soundPool field by name, so renaming that field breaks every sound
    // assertion.
    SoundPool soundPool = ReflectionHelpers.getField(activity, "soundPool");
    return shadowOf(soundPool);
  }

  private PowerManager.WakeLock wakeLock() {
    // The most recently created wake lock in the process; the checks assume it is main's.
    return ShadowPowerManager.getLatestWakeLock();
  }

  @Test
  public void launchReadsSettingsLoadsInBackgroundAndSavesUseCount() {
    // Values stored before launch; the assertions below show main reads them during setup, before
    // any background work runs.
    settings().edit().putBoolean("sBlinkingLights", false).putInt("sClickingSoundVolume", 3)
        .putInt("sUseCount", 2).commit();
    controller = Robolectric.buildActivity(main.class).setup();
    activity = controller.get();

    // Before runAll the wait dialog is still showing, so it stays up for the whole background
    // load.
    Dialog wait = ShadowDialog.getLatestDialog();
    assertTrue(wait instanceof ProgressDialog && wait.isShowing());
    assertFalse(main.isBlinking);
    assertEquals(3, main.clickingVolume);
    assertEquals(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA,
        shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

    background.runAll();
    idle(Duration.ZERO);
    assertFalse(wait.isShowing());
    assertTrue(activity.adsLayout.getChildAt(0) instanceof AdView);
    assertFalse(wakeLock().isHeld());

    controller.pause();
    // Pausing writes the use count raised by one: 2 before launch becomes 3.
    assertEquals(3, settings().getInt("sUseCount", 0));
  }

  @Test
  public void dragTurnsHandToMinuteUnderFingerClicksAndShowsStart() {
    launch();
    // Seen from the centre (100, 100), the point (190, 100) is 90 degrees clockwise from 12; at 6
    // degrees per minute that is 15 minutes.
    drag(190, 100); // 3 o'clock

    assertEquals(15, main.minutes);
    assertEquals(90, activity.rotation);
    assertEquals(activity.B_START, activity.CenterButton.getTag());
    // Setting the time plays the click sound but not the tick, which only shows up once the
    // countdown runs.
    assertTrue(sounds().wasResourcePlayed(R.raw.click));
    assertFalse(sounds().wasResourcePlayed(R.raw.tick));
  }

  @Test
  public void dragAngleMapsToMinutesWrapsOnTheLeftAndSmallTurnsLeaveTheButton() {
    launch();
    drag(97, 10); // just left of 12 o'clock: rounds to 60, which wraps to 0
    assertEquals(0, main.minutes);
    // A result of 0 leaves the centre button without the start tag.
    assertNull(activity.CenterButton.getTag());

    // (10, 100) is 90 degrees anticlockwise, so the angle is -90; it maps to 60 - 15 = 45 minutes
    // while the rotation itself stays negative.
    drag(10, 100); // 9 o'clock
    assertEquals(45, main.minutes);
    assertEquals(-90, activity.rotation);

    drag(150, 50); // 45 degrees: 7.5 minutes rounds to 8 and the hand snaps to 48 degrees
    assertEquals(8, main.minutes);
    assertEquals(48, activity.rotation);
  }

  @Test
  public void volumeKeysStepOneMinuteAndWrapAt0And59() {
    launch();
    key(KeyEvent.KEYCODE_VOLUME_UP);
    assertEquals(1, main.minutes);
    // Each minute is 6 degrees of hand rotation.
    assertEquals(6, activity.rotation);
    assertEquals(activity.B_START, activity.CenterButton.getTag());

    key(KeyEvent.KEYCODE_VOLUME_DOWN);
    // From 1, two steps down pass 0 and wrap to 59; one step up from 59 returns to 0.
    key(KeyEvent.KEYCODE_VOLUME_DOWN);
    assertEquals(59, main.minutes);
    key(KeyEvent.KEYCODE_VOLUME_UP);
    assertEquals(0, main.minutes);
  }

  @Test
  public void countdownTicksBlinksMovesTheHandAndRingsAtZero() {
    launch();
    key(KeyEvent.KEYCODE_VOLUME_UP);
    pressCentre();

    assertEquals(activity.getString(R.string.tstSTARTED), ShadowToast.getTextOfLatestToast());
    // A 15 millisecond vibration confirms the start.
    assertEquals(15, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
    assertTrue(wakeLock().isHeld());
    assertEquals(activity.B_RESET, activity.CenterButton.getTag());
    // The second hand is one 6-degree step back from 360 as soon as the countdown starts.
    assertEquals(354, activity.secRotation);
    assertTrue(sounds().wasResourcePlayed(R.raw.tick));
    NotificationManager nm = activity.getSystemService(NotificationManager.class);
    // A notification is posted at start and cancelled within 50 ms of looper time.
    assertEquals(1, shadowOf(nm).size());
    idle(Duration.ofMillis(50));
    assertEquals(0, shadowOf(nm).size());

    key(KeyEvent.KEYCODE_VOLUME_UP); // ignored while counting down
    idle(Duration.ofSeconds(9)); // 50 seconds left
    assertEquals(1, main.minutes);
    // The minute hand moves smoothly: 50 of 60 seconds is five sixths of a 6-degree minute, which
    // is 5 degrees.
    assertEquals(5, activity.rotation);
    assertFalse(sounds().wasResourcePlayed(R.raw.alarm));

    // The remaining 50 seconds bring the count to zero, which plays the alarm, releases the wake
    // lock and clears isTimerStarted.
    idle(Duration.ofSeconds(50));
    assertTrue(sounds().wasResourcePlayed(R.raw.alarm));
    assertFalse(wakeLock().isHeld());
    assertFalse(activity.isTimerStarted);
  }

  @Test
  public void speakingClockSaysMinutesLeftOnlyWhenOn() {
    launch();
    Intent check = shadowOf(activity).getNextStartedActivityForResult().intent;
    // Answering the speech-data check, even with RESULT_CANCELED, leads main to create the
    // TextToSpeech instance read on the next line.
    shadowOf(activity).receiveResult(check, Activity.RESULT_CANCELED, null);
    ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    tts.getOnInitListener().onInit(TextToSpeech.SUCCESS); // the engine reports that it is ready
    assertEquals(Locale.US, tts.getCurrentLanguage());

    for (int i = 0; i < 3; i++) {
      // Three minutes are set, so after one minute of countdown two remain.
      key(KeyEvent.KEYCODE_VOLUME_UP);
    }
    pressCentre();
    idle(Duration.ofSeconds(60));
    // The spoken text is checked only after queued background work has run.
    background.runAll();
    assertEquals("2 minutes left", tts.getLastSpokenText());

    // Turning the static flag off mid-countdown stops further announcements: a minute later the
    // last spoken text is still the earlier one.
    main.isSpeakingCounter = false;
    idle(Duration.ofSeconds(60));
    background.runAll();
    assertEquals("2 minutes left", tts.getLastSpokenText());
  }

  @Test
  public void resetStopsTheCountdownAndPutsTheHandsBack() {
    launch();
    key(KeyEvent.KEYCODE_VOLUME_UP);
    pressCentre();
    idle(Duration.ofSeconds(2));
    // A second press on the centre button, now tagged reset, stops the countdown.
    pressCentre();

    assertEquals(activity.getString(R.string.tstRESET), ShadowToast.getTextOfLatestToast());
    assertEquals(0, main.minutes);
    assertEquals(0, activity.rotation);
    assertEquals(0, activity.secRotation);
    assertFalse(wakeLock().isHeld());
    // Seventy more seconds would pass the one-minute end, so the still second hand and the silent
    // alarm show no timer survives the reset.
    idle(Duration.ofSeconds(70));
    assertEquals(0, activity.secRotation);
    assertFalse(sounds().wasResourcePlayed(R.raw.alarm));
  }

  @Test
  public void finishItemResetsAndCloses() {
    launch();
    key(KeyEvent.KEYCODE_VOLUME_UP);
    pressCentre();
    assertTrue(shadowOf(activity).clickMenuItem(activity.M_RESET)); // titled Finish

    // Finish both resets the timer and closes the activity.
    assertTrue(activity.isFinishing());
    assertEquals(0, main.minutes);
    assertFalse(wakeLock().isHeld());

    SoundPool soundPool = ReflectionHelpers.getField(activity, "soundPool");
    // Running the rest of the lifecycle releases the sound pool.
    controller.pause().stop().destroy();
    // PlayerBase.mState becomes PLAYER_STATE_RELEASED (0) once the pool is released
    assertEquals(0, (int) ReflectionHelpers.getField(soundPool, "mState"));
  }
}
