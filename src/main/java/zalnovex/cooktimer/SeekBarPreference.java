package zalnovex.cooktimer;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * A preference that shows a slider under its title and summary. The value runs from 0 to the
 * maximum, 10 unless setMax changes it (main's click-volume scale).
 */
public class SeekBarPreference extends Preference implements SeekBar.OnSeekBarChangeListener {

  /* *** Fields ********************************************************* */

  private int max = 10;
  private int value = 0;
  private SeekBar seekBar;

  /* *** Methods ******************************************************** */

  public SeekBarPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Before the row is bound only the field changes; onBindView later copies it into the slider.
   */
  public void setMax(int max) {
    this.max = max;
    if (seekBar != null) {
      seekBar.setMax(max);
    }
  }

  public void setValue(int value) {
    this.value = value;
    if (seekBar != null) {
      seekBar.setProgress(this.value);
    }
  }

  public int getValue() {
    return value;
  }

  @Override
  protected View onCreateView(ViewGroup parent) {
    // The slider goes below the usual title and summary.
    LinearLayout layout = new LinearLayout(getContext());
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.addView(super.onCreateView(parent));
    layout.addView(new SeekBar(getContext()));
    return layout;
  }

  @Override
  protected void onBindView(View view) {
    // Preference.onBindView also enables or disables the slider with the preference.
    super.onBindView(view);
    // onCreateView puts the title row at index 0 and the slider at 1, so this cast depends on that
    // order.
    seekBar = (SeekBar) ((ViewGroup) view).getChildAt(1);
    // A recycled slider must not report its old progress to this preference.
    seekBar.setOnSeekBarChangeListener(null);
    // The max goes in before the progress because SeekBar clamps progress to its current max,
    // which would cut a value above the old max.
    seekBar.setMax(max);
    seekBar.setProgress(value);
    seekBar.setOnSeekBarChangeListener(this);
  }

  @Override
  public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    // Changes from the user and from setProgress both land here; nothing is stored, so the owner
    // has to read getValue.
    value = progress;
  }

  @Override
  public void onStartTrackingTouch(SeekBar bar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar bar) {
  }
}
