/*
 * Checks the settings screen, reached the way a user reaches it. main is launched with its
 * background loading run to completion, its preferences menu item is clicked, and the intent main
 * starts is used to build the Preferences activity. Rows are found in the screen's list adapter by
 * object identity, then either clicked or rendered afresh to reach their slider. Results are read
 * both from the Timer_Settings file and from main's statics, which the screen updates.
 */
package zalnovex.cooktimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.view.ViewGroup;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

  private ActivityController<Preferences> controller;
  private Preferences screen;
  private SharedPreferences settings;

  /** Opens the settings screen from main's menu. */
  @Before
  public void openFromMainMenu() {
    PausedExecutorService background = new PausedExecutorService();
    ShadowPausedAsyncTask.overrideExecutor(background);
    main timer = Robolectric.buildActivity(main.class).setup().get();
    background.runAll();
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(shadowOf(timer).clickMenuItem(timer.M_PREFERENCES));
    // The intent comes from main rather than being built here, so the test also checks what main
    // sends.
    Intent intent = shadowOf(timer).getNextStartedActivityForResult().intent;
    assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());
    controller = Robolectric.buildActivity(Preferences.class, intent).setup();
    screen = controller.get();
    settings = screen.getSharedPreferences("Timer_Settings", Activity.MODE_PRIVATE);
  }

  private int position(Preference preference) {
    ListAdapter adapter = screen.getListView().getAdapter();
    for (int i = 0; i < adapter.getCount(); i++) {
      // Compares by identity with the object findPreference returned; a key with no listed row
      // fails with the preference's title.
      if (adapter.getItem(i) == preference) {
        return i;
      }
    }
    throw new AssertionError(preference.getTitle() + " is not listed");
  }

  private void click(String key) {
    ListView list = screen.getListView();
    int i = position(screen.findPreference(key));
    // Builds a fresh row view for the item and clicks it at its position, which is how the list
    // passes a click to the preference.
    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
  }

  private SeekBar slider(SeekBarPreference preference) {
    ListView list = screen.getListView();
    // Each call binds a new row, so the returned SeekBar shows the preference's current max,
    // progress and enabled state; child 1 is the slider that SeekBarPreference adds under the
    // title row.
    ViewGroup row = (ViewGroup) list.getAdapter().getView(position(preference), null, list);
    return (SeekBar) row.getChildAt(1);
  }

  @Test
  public void checkBoxesAreStoredAtOnceAndCopiedIntoMain() {
    // Each checkbox starts checked, so one click stores false; reading with a default of true
    // proves false was actually written.
    click("chbSpeakingCounter");
    click("chbBlinking");
    click("chbClickSound");

    assertFalse(settings.getBoolean("sSpeaker", true));
    assertFalse(settings.getBoolean("sBlinkingLights", true));
    assertFalse(settings.getBoolean("sClickingSound", true));
    assertFalse(main.isSpeakingCounter);
    assertFalse(main.isBlinking);
    assertFalse(main.isClickingSounds);
    // Turning click sounds off also disables the click-volume preference and the slider bound to
    // it.
    assertFalse(screen.pSeekBarClickVolume.isEnabled());
    assertFalse(slider(screen.pSeekBarClickVolume).isEnabled());

    click("chbClickSound");
    assertTrue(main.isClickingSounds);
    assertTrue(slider(screen.pSeekBarClickVolume).isEnabled());
  }

  @Test
  public void slidersAreStoredOnPauseAndRingingSetsTheMusicVolume() {
    AudioManager audio = screen.getSystemService(AudioManager.class);
    int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    SeekBar ringing = slider(screen.pSeekBarRingingVolume);
    assertEquals(max, ringing.getMax());
    assertEquals(10, slider(screen.pSeekBarClickVolume).getMax());

    // Setting progress on a bound slider reaches the preference through its listener even though
    // fromUser is false; nothing is saved until pause.
    slider(screen.pSeekBarClickVolume).setProgress(8);
    ringing.setProgress(max - 1);
    controller.pause();

    assertEquals(8, settings.getInt("sClickingSoundVolume", 0));
    assertEquals(8, main.clickingVolume);
    assertEquals(max - 1, settings.getInt("sRingerSoundVolume", 0));
    // The ringing value is also applied as the music stream's volume.
    assertEquals(max - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
  }
}
