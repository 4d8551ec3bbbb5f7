/*
 * Checks when main shows its rate dialog and what the dialog's buttons do. Each launch writes a
 * use count into Timer_Settings, starts main with a fresh paused executor whose work is then run,
 * and searches the dialogs shown since a reset for one that is a showing RateDialog. The static
 * do-not-show flag is cleared before each test because it outlives each activity.
 */
package zalnovex.cooktimer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.CheckBox;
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

@RunWith(RobolectricTestRunner.class)
public class RateDialogTest {

  private final SharedPreferences settings = RuntimeEnvironment.getApplication()
      .getSharedPreferences("Timer_Settings", Activity.MODE_PRIVATE);
  private ActivityController<main> controller;

  @Before
  public void setUp() {
    main.isDoNotShowAgainRateDialog = false;
  }

  /** Launches main after useCount earlier launches; returns the rate dialog if it shows. */
  private RateDialog launchAfter(int useCount) {
    // Forgets dialogs from earlier launches so that only this launch's are searched.
    ShadowDialog.reset();
    settings.edit().putInt("sUseCount", useCount).commit();
    PausedExecutorService background = new PausedExecutorService();
    ShadowPausedAsyncTask.overrideExecutor(background);
    controller = Robolectric.buildActivity(main.class).setup();
    background.runAll();
    shadowOf(Looper.getMainLooper()).idle();
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      if (dialog instanceof RateDialog && dialog.isShowing()) {
        return (RateDialog) dialog;
      }
    }
    return null;
  }

  @Test
  public void showsOnEveryEighthLaunchUnlessTurnedOff() {
    // 6 earlier launches make this the 7th and no dialog shows; 15 make it the 16th and it shows;
    // 23 would make the 24th, but the stored flag suppresses it.
    assertEquals(null, launchAfter(6));
    assertTrue(launchAfter(15) != null);
    settings.edit().putBoolean("sisDoNotShowAgainRateDialog", true).commit();
    assertEquals(null, launchAfter(23));
  }

  @Test
  public void okClosesAndKeepsDoNotShowAgain() {
    RateDialog dialog = launchAfter(7);
    ((CheckBox) dialog.findViewById(R.id.RateDialogCheckBox)).setChecked(true);
    // OK closes the dialog and copies the checked box into main's static; pausing then stores it
    // along with the count raised from 7 to 8.
    dialog.findViewById(R.id.OkButton).performClick();

    assertFalse(dialog.isShowing());
    assertTrue(main.isDoNotShowAgainRateDialog);
    controller.pause();
    assertTrue(settings.getBoolean("sisDoNotShowAgainRateDialog", false));
    assertEquals(8, settings.getInt("sUseCount", 0));
  }

  @Test
  public void rateOpensTheStorePageAndStopsTheDialog() {
    RateDialog dialog = launchAfter(7);
    // Rate opens the app's store page with ACTION_VIEW, closes the dialog and sets the do-not-show
    // flag even though the checkbox was left unchecked.
    dialog.findViewById(R.id.RateButton).performClick();

    Intent store = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    assertEquals("market://details?id=zalnovex.cooktimer", store.getDataString());
    assertFalse(dialog.isShowing());
    assertTrue(main.isDoNotShowAgainRateDialog);
  }
}
