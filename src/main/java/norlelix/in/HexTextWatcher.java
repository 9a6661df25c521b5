/*
 * Feeds typed hex into the color picker. On each change it strips '#' characters, and when six or
 * eight digits remain it parses them and shows the color on the wheel.
 */
package norlelix.in;

import android.text.Editable;
import android.text.TextWatcher;

class HexTextWatcher
  implements TextWatcher
{
  final ColorPickerDialog colorPicker;
  
  HexTextWatcher(ColorPickerDialog paramColorPickerDialog)
  {
    this.colorPicker = paramColorPickerDialog;
  }
  
  public void afterTextChanged(Editable paramEditable) {}
  
  public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}
  
  public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
  {
    try
    {
      String hex = paramCharSequence.toString().replace("#", "");
      // Other lengths are skipped, so partial input such as "#FF80" leaves the color unchanged,
      // while "#FF8000" sets argb(255, 255, 128, 0).
      if ((hex.length() == 6) || (hex.length() == 8)) {
        int i = this.colorPicker.parseColor(hex);
        this.colorPicker.colorWheel.setColor(i);
      }
    }
    // incomplete or invalid hex input is ignored
    catch (NumberFormatException localNumberFormatException) {}
  }
}
