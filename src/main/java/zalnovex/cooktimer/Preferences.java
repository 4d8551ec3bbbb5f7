/*
 * Builds the timer's settings screen from the preferences XML and adds two volume sliders to its
 * sounds category in code. Values are kept in the private "Timer_Settings" file and copied to and
 * from the widgets by hand. Each checkbox writes its state as soon as it is clicked and mirrors it
 * into a static flag on main. onCreate must run first, because it builds the widgets and reads the
 * current music volume. onStart then fills in the values, and onPause saves both sliders and
 * applies the ringing volume to the music stream.
 */
package zalnovex.cooktimer;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.util.Log;

public class Preferences extends PreferenceActivity {

  /* *** Fields ********************************************************* */

  SharedPreferences customSharedPreference;
  /**
   * Looked up by key in R.xml.preferences, as are the three checkboxes, so those keys and types
   * must match the XML.
   */
  PreferenceCategory pCategorySounds = null;

  CheckBoxPreference pChbSpeaking;
  CheckBoxPreference pChbClickSound;
  CheckBoxPreference pChbBlinking;

  SeekBarPreference pSeekBarClickVolume;
  SeekBarPreference pSeekBarRingingVolume;

  private AudioManager audioManager; // media manager
  /**
   * Music stream volume read in onCreate; onPause compares the slider with it to decide whether to
   * change the system volume.
   */
  int ringingVolume;

  /* *** Methods ******************************************************** */

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);

    customSharedPreference = getSharedPreferences("Timer_Settings", Activity.MODE_PRIVATE);

    pCategorySounds = (PreferenceCategory) findPreference("CategorySounds");

    pSeekBarClickVolume = new SeekBarPreference(this, null);
    pSeekBarClickVolume.setTitle(getString(R.string.PrefClickingVolumeTitle));
    pSeekBarClickVolume.setSummary(getString(R.string.PrefClickingVolumeDesc));

    pSeekBarRingingVolume = new SeekBarPreference(this, null);
    pSeekBarRingingVolume.setTitle(getString(R.string.PrefVolumeTitle));
    pSeekBarRingingVolume.setSummary(getString(R.string.PrefVolumeDesc));

    // The ringing slider is added first, so it appears above the click volume slider.
    pCategorySounds.addPreference(pSeekBarRingingVolume);
    pCategorySounds.addPreference(pSeekBarClickVolume);

    pChbSpeaking = (CheckBoxPreference) findPreference("chbSpeakingCounter");
    pChbSpeaking.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {

        setPreference("sSpeaker", pChbSpeaking);
        return true;
      }
    });

    pChbClickSound = (CheckBoxPreference) findPreference("chbClickSound");

    pChbClickSound.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {

        setPreference("sClickingSound", pChbClickSound);

        // The click volume slider can only be edited while the clicking sound is on; getPrefs
        // applies the same rule when the screen is shown.
        pSeekBarClickVolume.setEnabled(pChbClickSound.isChecked());

        return true;
      }
    });

    pChbBlinking = (CheckBoxPreference) findPreference("chbBlinking");

    pChbBlinking.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
      @Override
      public boolean onPreferenceClick(Preference preference) {

        setPreference("sBlinkingLights", pChbBlinking);
        return true;
      }
    });

    audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    ringingVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Runs on every start, so the widgets are reloaded from storage each time the screen becomes
    // visible.
    getPrefs();
  }

  /** Get the current values of the fields. */
  private void getPrefs() {
    try {
      // Missing keys default to true for the three switches and to 5 for the click volume.
      pChbSpeaking.setChecked(customSharedPreference.getBoolean("sSpeaker", true));
      pChbClickSound.setChecked(customSharedPreference.getBoolean("sClickingSound", true));
      pChbBlinking.setChecked(customSharedPreference.getBoolean("sBlinkingLights", true));

      pSeekBarClickVolume.setValue(customSharedPreference.getInt("sClickingSoundVolume", 5));
      // The ringing slider's range is the device's maximum music stream volume.
      pSeekBarRingingVolume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
      pSeekBarRingingVolume.setValue(ringingVolume);
      pSeekBarClickVolume.setEnabled(pChbClickSound.isChecked());

    } catch (Exception e) {
      // A failure skips the remaining steps, which keep their previous values.
      Log.e("SetPreferences", e.getMessage());
    }
  }

  private void setPreference(String prefName, CheckBoxPreference chbPref) {
    SharedPreferences.Editor editor = customSharedPreference.edit();
    editor.putBoolean(prefName, chbPref.isChecked());
    editor.commit();

    // Strings are compared by reference; each caller passes a string literal, and literals are
    // interned, so each call matches its own branch.
    if (prefName == "sSpeaker") {
      main.isSpeakingCounter = chbPref.isChecked();
    }

    if (prefName == "sClickingSound") {
      main.isClickingSounds = chbPref.isChecked();
    }

    if (prefName == "sBlinkingLights") {
      main.isBlinking = chbPref.isChecked();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    SharedPreferences.Editor editor = customSharedPreference.edit();

    // Both volumes are saved on every pause, even when they have not changed.
    editor.putInt("sClickingSoundVolume", pSeekBarClickVolume.getValue());
    editor.putInt("sRingerSoundVolume", pSeekBarRingingVolume.getValue());
    editor.commit();

    // Example: with 7 captured and the slider at 10, the stream is set to 10 and the system volume
    // panel is shown. A later pause with the slider still at 10 then does nothing.
    if (ringingVolume != pSeekBarRingingVolume.getValue()) {
      ringingVolume = pSeekBarRingingVolume.getValue();
      // sets ringing volume choosed by user
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, ringingVolume,
          AudioManager.FLAG_SHOW_UI);
    }

    // Passes the click volume straight to main without rereading the stored setting.
    main.clickingVolume = pSeekBarClickVolume.getValue();
  }

}
