/*
 * Forwards seek bar progress to the color picker's wheel as the alpha of the selected color; the
 * wheel exists only after the dialog's onCreate has run.
 */
package norlelix.in;

import android.widget.SeekBar;

class AlphaSeekBarListener
  implements SeekBar.OnSeekBarChangeListener
{
  final ColorPickerDialog colorPicker;
  
  AlphaSeekBarListener(ColorPickerDialog paramColorPickerDialog)
  {
    this.colorPicker = paramColorPickerDialog;
  }
  
  public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean)
  {
    // Progress becomes the alpha byte as is, so 128 leaves the swatch about half transparent with
    // its RGB unchanged.
    this.colorPicker.colorWheel.setAlpha(paramInt);
  }
  
  public void onStartTrackingTouch(SeekBar paramSeekBar) {}
  
  public void onStopTrackingTouch(SeekBar paramSeekBar) {}
}
