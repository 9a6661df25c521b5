/*
 * A dialog that hosts a hue ring around a center swatch. Touching the ring picks a color, and a
 * press released on the swatch sends that color through DismissingColorListener to the caller's
 * listener and closes the dialog. The geometry lives in static fields that the constructor loads
 * from dimension resources. ColorWheelView reads those fields to measure, draw and hit-test, so
 * the dialog must be built before its wheel. parseColor turns hex text into an ARGB int for
 * HexTextWatcher.
 */
package norlelix.in;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerDialog
  extends Dialog
{
  /**
   * Shared by every instance and overwritten from resources by each constructor, so these defaults
   * apply only before the first dialog is built.
   */
  static int centerX = 100;
  static int centerY = 100;
  /**
   * Used both as the ring's stroke width and as the swatch's drawn and touch radius.
   */
  static int radius = 32;
  static final int[] focusedState = { android.R.attr.state_focused };
  static final int[] pressedState = { android.R.attr.state_pressed };
  /**
   * Created in onCreate, so it is null until the dialog is first shown.
   */
  ColorWheelView colorWheel;
  /**
   * Passes a picked color on and then closes the dialog, which is why the wheel gets this listener
   * rather than callerListener.
   */
  private OnColorSelectedListener colorListener = new DismissingColorListener(this);
  private SeekBar.OnSeekBarChangeListener alphaListener = new AlphaSeekBarListener(this);
  private TextWatcher hexWatcher = new HexTextWatcher(this);
  private Context context;
  OnColorSelectedListener callerListener;
  private int initialColor;
  
  public ColorPickerDialog(Context paramContext, OnColorSelectedListener paramOnColorSelectedListener, int paramInt)
  {
    super(paramContext);
    this.context = paramContext;
    this.callerListener = paramOnColorSelectedListener;
    this.initialColor = paramInt;
    // One size sets both center coordinates, which keeps the wheel square.
    int i = paramContext.getResources().getDimensionPixelSize(R.dimen.color_picker_center);
    centerY = i;
    centerX = i;
    radius = paramContext.getResources().getDimensionPixelSize(R.dimen.color_picker_radius);
  }
  
  // parses "AARRGGBB" or "RRGGBB"
  final int parseColor(String paramString)
  {
    int blue = -1;
    int alpha;
    int red;
    int green;
    // Example: "80FF0000" gives alpha 0x80 = 128, red 255, green 0, blue 0, and "00FF00" gets
    // alpha 255. A pair that is not hex makes Integer.parseInt throw NumberFormatException to the
    // caller.
    if (paramString.length() == 8) {
      alpha = Integer.parseInt(paramString.substring(0, 2), 16);
      red = Integer.parseInt(paramString.substring(2, 4), 16);
      green = Integer.parseInt(paramString.substring(4, 6), 16);
      blue = Integer.parseInt(paramString.substring(6, 8), 16);
    } else if (paramString.length() == 6) {
      alpha = 255;
      red = Integer.parseInt(paramString.substring(0, 2), 16);
      green = Integer.parseInt(paramString.substring(2, 4), 16);
      blue = Integer.parseInt(paramString.substring(4, 6), 16);
    } else {
      green = -1;
      red = -1;
      alpha = -1;
    }
    return Color.argb(alpha, red, green, blue);
  }
  
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    LinearLayout layout = new LinearLayout(this.context);
    layout.setOrientation(LinearLayout.VERTICAL);
    layout.setGravity(Gravity.CENTER);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    // These margins are raw pixels and are not scaled for density.
    params.setMargins(10, 0, 10, 5);
    TextView message = new TextView(this.context);
    message.setText(this.context.getString(R.string.pref_dialog_message_color_picker));
    layout.addView(message, params);
    // The wheel gets colorListener, so a confirmed pick also dismisses the dialog.
    this.colorWheel = new ColorWheelView(this, getContext(), this.colorListener, this.initialColor);
    layout.addView(this.colorWheel, params);
    setContentView(layout);
    setTitle(this.context.getString(R.string.pref_dialog_title_color_picker));
  }
}
