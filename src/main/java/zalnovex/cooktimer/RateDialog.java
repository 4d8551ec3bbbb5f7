package zalnovex.cooktimer;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

// Displays a dialog with possibility to make a comments, ratings, etc.
public class RateDialog extends Dialog implements android.view.View.OnClickListener {
  Button okButton; // OnClick event for OK
  Button rateButton; // OnClick event for Rate it
  CheckBox chbShowAgain; // Set whether the dialog should not show again

  // Constructor - creates customize dialog
  public RateDialog(Context context) {
    super(context);
    // Must come before setContentView; a window feature cannot be requested after content is
    // added.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.rate_dialog);

    okButton = findViewById(R.id.OkButton);
    okButton.setOnClickListener(this);
    rateButton = findViewById(R.id.RateButton);
    rateButton.setOnClickListener(this);
    chbShowAgain = findViewById(R.id.RateDialogCheckBox);

  }

  // Performs tasks when you click on the elements of the dialog
  @Override
  public void onClick(View v) {
    // The checkbox state is recorded on either button before dismissing, so it is kept even when
    // only OK is pressed.
    main.isDoNotShowAgainRateDialog = GetShowAgainValue();

    if (v == okButton) {
      dismiss();
    }

    if (v == rateButton) {
      // Opens the store page through main's static instance, then closes.
      main.Instance.ShowMarketPage();
      dismiss();
    }
  }

  public boolean GetShowAgainValue() {
    return chbShowAgain.isChecked();
  }

}
