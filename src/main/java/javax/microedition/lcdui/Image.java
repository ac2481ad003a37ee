/*
 * Wraps an Android Bitmap as an lcdui Image, reading width and height from that bitmap on each
 * call.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;

public class Image
{
  private final Bitmap bitmap;

  public Image(Bitmap bitmap)
  {
    this.bitmap = bitmap;
  }

  public Bitmap getBitmap()
  {
    return bitmap;
  }

  public int getWidth()
  {
    return bitmap.getWidth();
  }

  public int getHeight()
  {
    return bitmap.getHeight();
  }
}
