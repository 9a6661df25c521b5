/*
 * Draws the picker: a ring painted with a sweep gradient through ten stops, and a filled center
 * swatch in the current color. Dragging on the ring maps the touch angle to a color through
 * colorAt and repaints the swatch. A press that starts and ends inside the swatch hands the color
 * to the listener, and while it is held an outline shows whether the finger is still inside.
 * setColor and setAlpha let the dialog's helpers change the swatch from outside.
 */
package norlelix.in;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

class ColorWheelView
  extends View
{
  final ColorPickerDialog colorPicker;
  /**
   * The ring's stops, from red back to red; colorAt reads the same evenly spaced stops, so a touch
   * angle maps onto the gradient's colors.
   */
  private final int[] hueColors;
  private Paint huePaint;
  private OnColorSelectedListener listener;
  private Paint selectedColorPaint;
  /**
   * True while a press that began inside the swatch is active; touchState then tells whether the
   * finger is still inside.
   */
  private boolean touchInCircle;
  private boolean touchState;
  
  ColorWheelView(ColorPickerDialog paramColorPickerDialog, Context paramContext, OnColorSelectedListener paramOnColorSelectedListener, int paramInt)
  {
    super(paramContext);
    this.colorPicker = paramColorPickerDialog;
    this.listener = paramOnColorSelectedListener;
    this.hueColors = new int[] { Color.RED, Color.MAGENTA, Color.BLUE, Color.CYAN, Color.GREEN, Color.YELLOW, Color.WHITE, 0xFF808080, Color.BLACK, Color.RED };
    // Centered at the origin because onDraw moves the canvas to the wheel's center before drawing.
    SweepGradient gradient = new SweepGradient(0.0F, 0.0F, this.hueColors, null);
    this.huePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.huePaint.setShader(gradient);
    this.huePaint.setStyle(Paint.Style.STROKE);
    this.huePaint.setStrokeWidth(ColorPickerDialog.radius);
    this.selectedColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.selectedColorPaint.setColor(paramInt);
    this.selectedColorPaint.setStrokeWidth(5.0F);
  }
  
  private int lerp(int paramInt1, int paramInt2, float paramFloat)
  {
    // Rounds each step, e.g. lerp(0, 255, 0.25) is 0 + round(63.75) = 64.
    return paramInt1 + Math.round(paramFloat * (paramInt2 - paramInt1));
  }
  
  private int colorAt(int[] paramArrayOfInt, float paramFloat)
  {
    if (paramFloat <= 0.0F) {
      return paramArrayOfInt[0];
    }
    if (paramFloat >= 1.0F) {
      return paramArrayOfInt[(paramArrayOfInt.length - 1)];
    }
    // With ten stops the fraction spans nine segments. For example, 0.25 gives position 2.25,
    // which is index 2 (blue) with f 0.25 toward cyan, so the result is argb(255, 0, 64, 255). The
    // ends are clamped above, so index + 1 stays in range.
    float position = (paramArrayOfInt.length - 1) * paramFloat;
    int index = (int)position;
    float f = position - index;
    int i = paramArrayOfInt[index];
    int next = paramArrayOfInt[(index + 1)];
    int alpha = lerp(Color.alpha(i), Color.alpha(next), f);
    int j = lerp(Color.red(i), Color.red(next), f);
    int k = lerp(Color.green(i), Color.green(next), f);
    return Color.argb(alpha, j, k, lerp(Color.blue(i), Color.blue(next), f));
  }
  
  public void setAlpha(int paramInt)
  {
    int i = this.selectedColorPaint.getColor();
    // Keeps the red, green and blue channels and replaces only the alpha.
    this.selectedColorPaint.setColor(Color.argb(paramInt, Color.red(i), Color.green(i), Color.blue(i)));
    invalidate();
  }
  
  public void setColor(int paramInt)
  {
    this.selectedColorPaint.setColor(paramInt);
    invalidate();
  }
  
  protected void onDraw(Canvas paramCanvas)
  {
    // With center 100 and radius 32, the oval's radius is 100 - 25.6 = 74.4, and the 32-pixel
    // stroke spans 58.4 to 90.4 from the center, inside the 200-pixel view.
    float f = ColorPickerDialog.centerX - this.huePaint.getStrokeWidth() * 0.8F;
    // Both offsets use centerX; the dialog's constructor sets centerX and centerY to the same
    // value.
    paramCanvas.translate(ColorPickerDialog.centerX, ColorPickerDialog.centerX);
    RectF localRectF = new RectF(-f, -f, f, f);
    paramCanvas.drawOval(localRectF, this.huePaint);
    paramCanvas.drawCircle(0.0F, 0.0F, ColorPickerDialog.radius, this.selectedColorPaint);
    if (this.touchInCircle)
    {
      int i = this.selectedColorPaint.getColor();
      this.selectedColorPaint.setStyle(Paint.Style.STROKE);
      if (this.touchState) {
        // Paint.setAlpha rewrites the stored color, so the color is saved in i and restored below;
        // without that, the picked color would keep this outline alpha.
        this.selectedColorPaint.setAlpha(255);
      } else {
        this.selectedColorPaint.setAlpha(128);
      }
      // The outline sits one stroke width (5) outside the swatch.
      paramCanvas.drawCircle(0.0F, 0.0F, ColorPickerDialog.radius + this.selectedColorPaint.getStrokeWidth(), this.selectedColorPaint);
      this.selectedColorPaint.setStyle(Paint.Style.FILL);
      this.selectedColorPaint.setColor(i);
    }
  }
  
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    // Ignores the measure spec and always asks for a square twice the center size.
    setMeasuredDimension(ColorPickerDialog.centerX * 2, ColorPickerDialog.centerY * 2);
  }
  
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    float f1 = paramMotionEvent.getX() - ColorPickerDialog.centerX;
    float f2 = paramMotionEvent.getY() - ColorPickerDialog.centerY;
    // Distance from the center decides the region: within the radius counts as the swatch, and
    // anything farther out, even past the ring, counts as the ring.
    boolean bool1 = Math.sqrt(f1 * f1 + f2 * f2) <= ColorPickerDialog.radius;
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      this.touchInCircle = bool1;
      if (bool1)
      {
        this.touchState = true;
        invalidate();
        break;
      }
      // a touch on the ring picks a color right away
    case MotionEvent.ACTION_MOVE:
      // During a swatch press, a move only redraws when the finger crosses the swatch edge.
      if (this.touchInCircle)
      {
        if (this.touchState != bool1)
        {
          this.touchState = bool1;
          invalidate();
        }
      }
      else
      {
        // atan2 divided by 2π gives a fraction of a turn in (-0.5, 0.5], and negative values get 1
        // added; a touch straight above the center gives -0.25, which becomes 0.75.
        float f3 = (float)Math.atan2(f2, f1) / 6.283185F;
        float f4 = f3 < 0.0F ? f3 + 1.0F : f3;
        int i = colorAt(this.hueColors, f4);
        this.selectedColorPaint.setColor(i);
        invalidate();
      }
      break;
    case MotionEvent.ACTION_UP:
      if (this.touchInCircle)
      {
        if (bool1) {
          // Lifting outside the swatch cancels the pick without a callback.
          this.listener.onColorSelected(this.selectedColorPaint.getColor());
        }
        this.touchInCircle = false;
        invalidate();
      }
      break;
    default:
      break;
    }
    // Always consumes the event, so the later MOVE and UP events keep arriving.
    return true;
  }
}
