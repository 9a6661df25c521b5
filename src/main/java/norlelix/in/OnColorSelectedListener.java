/*
 * Callback for a picked color as an ARGB int, implemented by HomeFragment and
 * DismissingColorListener.
 */
package norlelix.in;

public abstract interface OnColorSelectedListener
{
  public abstract void onColorSelected(int paramInt);
}
