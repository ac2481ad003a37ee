package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font
{
  /**
   * Created on first call and shared afterwards.
   */
  private static Font defaultFont;

  /**
   * Each Font owns one paint, so settings made on it carry over to every later draw with this
   * font.
   */
  private final Paint typefacePaint = new Paint();
  private final float scale;

  public Font(Typeface typeface, float scale)
  {
    typefacePaint.setTypeface(typeface);
    this.scale = scale;
  }

  // one shared default: the default typeface at scale 1
  public static Font getDefaultFont()
  {
    if (defaultFont == null)
      defaultFont = new Font(Typeface.DEFAULT, 1);
    return defaultFont;
  }

  // the paint that Graphics.drawString sets up and draws with
  public Paint getTypefacePaint()
  {
    return typefacePaint;
  }

  // the text size is this scale times 14
  public float getScale()
  {
    return scale;
  }
}
