package zalnovex.cooktimer;

import android.content.Context;
import android.content.Intent;

/*
 * Helps navigate between the same screens applications.
 **/
public class Navigates {

  /* *** Private fields ************************************************* */

  private static Navigates instance = null;

  /* *** Public methods ************************************************ */

  public static Navigates GetInstance() {
    // Creates the shared instance on the first call; later calls return that same object.
    if (instance == null) {
      instance = new Navigates();
    }
    return instance;
  }

  /*  Shows Preferences screen.
   **/
  public Intent intShowPreferences(Context ctx) {
    // Only builds the intent; nothing is started here.
    return new Intent(ctx, Preferences.class);
  }

}
