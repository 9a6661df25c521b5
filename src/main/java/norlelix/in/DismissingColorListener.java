/*
 * Connects the wheel to the caller: it passes a confirmed color to the dialog's callerListener and
 * then dismisses the dialog.
 */
package norlelix.in;

class DismissingColorListener
  implements OnColorSelectedListener
{
  final ColorPickerDialog colorPicker;
  
  DismissingColorListener(ColorPickerDialog paramColorPickerDialog)
  {
    this.colorPicker = paramColorPickerDialog;
  }
  
  public void onColorSelected(int paramInt)
  {
    this.colorPicker.callerListener.onColorSelected(paramInt);
    this.colorPicker.dismiss();
  }
}
