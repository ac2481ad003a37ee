/*
 * Maps the J2ME lcdui drawing calls onto an Android Canvas, so MIDP-style code can paint into a
 * Bitmap or a supplied canvas. A fill Paint holds the current color and is used for fills and
 * image alpha, while a stroke copy gets that color just before each outline draw and alone carries
 * the dash style. Text goes through the current Font's own Paint, which is resized and recolored
 * on each drawString. Anchor flags are turned into a top-left corner by getBitmapPos, and
 * drawRegion saves the canvas, builds a temporary transform around that corner and restores it
 * afterwards.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

public class Graphics
{
  /** No transformation. */
  public static final int TRANS_NONE = 0;
  /** 90 degree rotation. */
  public static final int TRANS_ROT90 = 5;
  /** 180 degree rotation. */
  public static final int TRANS_ROT180 = 3;
  /** 270 degree rotation. */
  public static final int TRANS_ROT270 = 6;
  /** Mirror transformation around vertical axis. */
  public static final int TRANS_MIRROR = 2;
  /** Mirrored around vertical axis and rotated 90 degrees. */
  public static final int TRANS_MIRROR_ROT90 = 7;
  /** Mirrored around vertical axis and rotated 180 degrees. */
  public static final int TRANS_MIRROR_ROT180 = 1;
  /** Mirrored around vertical axis and rotated 270 degrees. */
  public static final int TRANS_MIRROR_ROT270 = 4;
  /** The text origin is at the baseline of the text. */
  public static final int BASELINE = 64;
  /** The anchor point is at the bottom edge of the bounding box. */
  public static final int BOTTOM = 32;
  /** The anchor point is at the left side of the bounding box. */
  public static final int LEFT = 4;
  /** The anchor point is at the right side of the bounding box. */
  public static final int RIGHT = 8;
  /** The anchor point is at the top side of the bounding box. */
  public static final int TOP = 16;
  /** The anchor point is at the vertical center of the bounding box. */
  public static final int VCENTER = 2;
  /** The anchor point is at the horizontal center of the bounding box. */
  public static final int HCENTER = 1;
  /** The dotted stroke style.
   * <p>This style is used by the methods
   * {@link #setStrokeStyle setStrokeStyle()} and
   * {@link #getStrokeStyle getStrokeStyle()}.</p> */
  public static final int DOTTED = 1;
  /** The solid stroke style.
   * <p>This style is used by default. It is specified by the methods
   * {@link #setStrokeStyle setStrokeStyle()} and
   * {@link #getStrokeStyle getStrokeStyle()}.</p> */
  public static final int SOLID = 0;
  
  /**
   * Target of every draw; the clip getters, translate and getTranslateX/Y all read or change its
   * state directly.
   */
  private Canvas canvas;
  
  /**
   * Stays null when built from a canvas alone; copyArea reads pixels from it.
   */
  private Bitmap bitmap;
  private Font font;
  private Paint paint;
  private Paint outlinePaint;

  private int mTransX;
  private int mTransY;
  
  /**
   * Scratch matrix reused by getTranslateX/Y to avoid allocating one per call.
   */
  private Matrix ctm = new Matrix();

  // shared instance handed out by getGraphics()
  public static Graphics g;
 
  public Graphics(Canvas canvas)
  {
    // paint is still null here, so setFont copies the typeface paint; the next line then replaces
    // it with a plain Paint.
    setFont(Font.getDefaultFont());
    this.paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
    this.outlinePaint = new Paint(paint);
    outlinePaint.setStyle(Paint.Style.STROKE);
    this.canvas = canvas;
    // Saves the initial canvas state so later save/restore pairs sit on top of it.
    canvas.save();
  }
  
  public static Graphics getGraphics(Canvas canvas)
  {
    if (g == null)
      g = new Graphics(canvas);
    return g;
  }
  
  /**
   * Reused scratch rects: srcRect serves both the clip getters and drawRegion's source area, so
   * its contents only hold until the next such call.
   */
  private final Rect srcRect = new Rect();
  private final Rect dstRect = new Rect();
  
  private final RectF arcRect = new RectF();
  
  /**
   * Outputs of getBitmapPos, read right after it by drawImage and drawRegion.
   */
  private int mBitPosX; 
  private int mBitPosY;
  
  public Graphics(Bitmap bitmap)
  {
    this(new Canvas(bitmap), bitmap);
  }
  
  public Graphics(Canvas canvas, Bitmap bitmap)
  {
    setFont(Font.getDefaultFont());

    this.canvas = canvas;
    this.bitmap = bitmap;
    // Points the canvas at the bitmap even when the canvas was made from it, so both constructors
    // end in the same state.
    this.canvas.setBitmap(bitmap);
    
    this.paint = new Paint();
    paint.setStyle(Paint.Style.FILL);
   
    this.outlinePaint = new Paint(paint);
    outlinePaint.setStyle(Paint.Style.STROKE);
    canvas.save();
  }
  
  public Bitmap getBitmap()
  {
    return bitmap;
  }

  public Canvas getCanvas()
  {
    // The filter's first argument clears no flags and the second turns anti-aliasing and bitmap
    // filtering on for all later draws on this canvas.
    canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
        Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG));
    return canvas;
  }
  
  public void setCanvas(Canvas canvas)
  {
    this.canvas = canvas;
  }
  
  public int getClipX()
  {
    canvas.getClipBounds(srcRect); 
    return srcRect.left;
  }
  
  public int getClipY()
  {
    canvas.getClipBounds(srcRect);
    return srcRect.top;
  }

  public int getClipWidth()
  {
    // getClipBounds returns false for an empty clip, in which case the full canvas size is
    // reported instead.
    if (canvas.getClipBounds(srcRect))
      return srcRect.width();
    else
      return canvas.getWidth();
  }
  
  public int getClipHeight()
  {
    if (canvas.getClipBounds(srcRect))
      return srcRect.height();
    else
      return canvas.getHeight();
  }
  
  public int getColor()
  {
    // Drops the alpha byte, so an opaque red 0xFFFF0000 reads back as 0xFF0000.
    return paint.getColor() & 0xFFFFFF;
  }
  
  public void setColor(int color)
  {
    // Forces full opacity; use setARGBColor to keep a caller-supplied alpha.
    paint.setColor(255 << 24 | color);
  }
  
  public void setARGBColor(int color)
  {
    paint.setColor(color);
  }
  
  public void setColor(int r, int g, int b)
  {
    // For example r=255, g=128, b=0 gives 0xFF8000 before the opaque alpha is added.
    setColor((r << 16) | (g << 8) | b);
  }
  
  public void fillRect(int x, int y, int width, int height)
  {
    canvas.drawRect(x, y, x + width, y + height, paint);
  }
  
  public void fillRect(int x, int y, int width, int height, int color)
  {
    // The color is taken as full ARGB and stays set for later draws, so a value with a zero top
    // byte paints transparently.
    paint.setColor(color);
    canvas.drawRect(x, y, x + width, y + height, paint);
  }
  
  public void fillRoundRect(int x, int y, int width, int height,
      int arcWidth, int arcHeight)
  {
    // Android takes the corner arcs' radii.
    canvas.drawRoundRect(new RectF(x, y, x + width, y + height),
        arcWidth / 2f, arcHeight / 2f, paint);
  }

  public void drawImage(Image image, int x, int y, int anchor)
  {
    getBitmapPos(image.getWidth(), image.getHeight(), x, y, anchor);

    canvas.drawBitmap(image.getBitmap(), mBitPosX, mBitPosY, null);
  }
  
  public void drawLine(int x1, int y1, int x2, int y2)
  {
    outlinePaint.setColor(paint.getColor());
    canvas.drawLine(x1, y1, x2, y2, outlinePaint);
  }
  
  public void drawRect(int x, int y, int width, int height)
  {
    outlinePaint.setColor(paint.getColor());
    canvas.drawRect(x, y, x + width, y + height, outlinePaint);
  }
  
  public void drawRoundRect(int x, int y, int width, int height,
      int arcWidth, int arcHeight)
  {
    outlinePaint.setColor(paint.getColor());
    canvas.drawRoundRect(new RectF(x, y, x + width, y + height),
        arcWidth / 2f, arcHeight / 2f, outlinePaint);
  }
  
  public Font getFont()
  {
    return font;
  }
  
  public void setFont(Font font)
  {
    // Only typeface and underline are copied into the fill paint; text size is applied later on
    // the font's own paint in drawString.
    Paint typefacePaint = font.getTypefacePaint();
    if (paint != null)
    {
      paint.setTypeface(typefacePaint.getTypeface());
      paint.setUnderlineText(typefacePaint.isUnderlineText());
    }
    else
      paint = new Paint(typefacePaint);
    this.font = font;
  }
  
  public void drawString(String str, int x, int y, int anchor)
  {
    Paint.Align align;
    // HCENTER wins over RIGHT when both are set; with neither bit, x is the left edge.
    if ((anchor & HCENTER) != 0) // x = centerX
      align = Paint.Align.CENTER;
    else if ((anchor & RIGHT) != 0) // x = right
      align = Paint.Align.RIGHT;
    else // x = left
      align = Paint.Align.LEFT;
    
    Paint paint = font.getTypefacePaint();
    // The font's shared paint is changed in place, so its size, color and alignment persist
    // between calls.
    paint.setTextSize(font.getScale() * 14);
    paint.setColor(this.paint.getColor());
    paint.setTextAlign(align);
    
    /*
     * Android draws text relative to its baseline, so the y value is shifted
     * by the font's ascent or descent depending on the vertical anchor.
     */
    if ((anchor & TOP) != 0) // y = top 
      y -= paint.ascent();
    else if ((anchor & BASELINE) != 0) // y = baseline
      y += 0;
    else // y = bottom
      y -= paint.descent();
    
    canvas.save();
    canvas.drawText(str, x, y, paint);
    canvas.restore();
  }
  
  public void clipRect(int x, int y, int w, int h)
  {
    // Intersects with the current clip, so repeated calls can only shrink it.
    canvas.clipRect(x, y, x + w, y + h);
  }
  
  public void setClip(int x, int y, int w, int h)
  {
      srcRect.set(x, y, x + w, y + h);
      // REPLACE discards the previous clip rather than intersecting with it.
      canvas.clipRect(srcRect, Region.Op.REPLACE);
  }
  
  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    arcRect.set(x, y, x + width, y + height);
    // J2ME angles run counterclockwise, Android's clockwise.
    canvas.drawArc(arcRect, -startAngle, -arcAngle, true, paint);
  }

  public void translate(int x, int y)
  {
    canvas.translate(x, y);
  }

  // maps the origin through the canvas matrix
  public int getTranslateX()
  {
    float[] org = new float[2];
    canvas.getMatrix(ctm);
    ctm.mapPoints(org);
    return (int) org[0];
  }

  public int getTranslateY()
  {
    float[] org = new float[2];
    canvas.getMatrix(ctm);
    ctm.mapPoints(org);
    return (int) org[1];
  }

  public void drawRegion(Image image, int x_src, int y_src,
      int width, int height, int transform, int x_dest, int y_dest, 
      int anchor, int alpha)
  {
    if (alpha == 255)
      drawRegion(image, x_src, y_src, width, height, transform,
          x_dest, y_dest, anchor);
    else
    {
      // The fill paint's alpha is applied to the bitmap draw and reset to opaque afterwards, which
      // also leaves the color's alpha at 255.
      paint.setAlpha(alpha);
      drawRegion(image, x_src, y_src, width, height, transform,
          x_dest, y_dest, anchor);
      paint.setAlpha(255);
    }

  }

  public void drawRegion(Image image, int x_src, int y_src,
      int width, int height, int transform, int x_dest, int y_dest, int anchor)
  {
    srcRect.left = x_src;
    srcRect.top  = y_src;
    srcRect.right  = x_src + width;
    srcRect.bottom  = y_src + height;
    // The destination sits at the local origin; the transforms below move and turn that origin to
    // the anchored spot on screen.
    dstRect.left = 0;
    dstRect.top  = 0;
    dstRect.right  = width;
    dstRect.bottom  = height;

    canvas.save();
    switch (transform)
    {
      case TRANS_MIRROR_ROT180:
        getBitmapPos(width, height, x_dest, y_dest, anchor);
        // Rotating 180 degrees about the origin sends the region into negative space, so the
        // origin is first moved to the far corner of the anchored box.
        canvas.translate(mBitPosX + width, mBitPosY + height);
        canvas.rotate(180);
        // Mirroring: after shifting by width, scale(-1,1) maps local x to width minus x, flipping
        // the region in place.
        canvas.translate(width, 0);
        canvas.scale(-1, 1, 0, 0);
        break;
      case TRANS_ROT180:
        getBitmapPos(width, height, x_dest, y_dest, anchor);
        canvas.translate(mBitPosX + width, mBitPosY + height);
        canvas.rotate(180);
        break;
      case TRANS_ROT90:
        // For 90 and 270 degree turns the on-screen box is height wide and width tall, so those
        // are swapped when anchoring.
        getBitmapPos(height, width, x_dest, y_dest, anchor);
        canvas.translate(mBitPosX + height, mBitPosY);
        // A clockwise 90 turn sends local x downward and local y leftward, so a 40x20 region
        // anchored at 100,50 top-left covers 100 to 120 across and 50 to 90 down.
        canvas.rotate(90);
        break;
      case TRANS_ROT270:
        getBitmapPos(height, width, x_dest, y_dest, anchor);
        canvas.translate(mBitPosX, mBitPosY + width);
        canvas.rotate(270);
        
        break;
      case TRANS_MIRROR_ROT90:
        getBitmapPos(height, width, x_dest, y_dest, anchor);
        canvas.translate(mBitPosX + height, mBitPosY);
        canvas.rotate(90);
        canvas.translate(width, 0);
        canvas.scale(-1, 1, 0, 0);
        break;
      case TRANS_MIRROR_ROT270:
        getBitmapPos(height, width, x_dest, y_dest, anchor);
        canvas.translate(mBitPosX, mBitPosY + width);
        canvas.rotate(270);
        canvas.translate(width, 0);
        canvas.scale(-1, 1, 0, 0);
        break;
      case TRANS_MIRROR:
        getBitmapPos(width, height, x_dest, y_dest, anchor);
        canvas.translate(mBitPosX + width, mBitPosY);
        canvas.scale(-1, 1, 0, 0);
        break;
      case TRANS_NONE:
        getBitmapPos(width, height, x_dest, y_dest, anchor);
        canvas.translate(mBitPosX, mBitPosY);
        break;
      default:
        // Any other transform value leaves the canvas untranslated, so the region's top-left lands
        // at the current origin.
        break;
    }

    // Transforms are still undone by restore below when the image has no bitmap.
    if (image.getBitmap() != null)
      canvas.drawBitmap(image.getBitmap(), srcRect, dstRect, paint);

    canvas.restore();
  }

  public void copyArea(int xSrc, int ySrc, int width, int height, int xDest, int yDest, int anchor)
  {
    // The area is read from the bitmap where the current translation puts it, then drawn back
    // like an image.
    drawImage(new Image(Bitmap.createBitmap(bitmap, xSrc + getTranslateX(),
        ySrc + getTranslateY(), width, height)), xDest, yDest, anchor);
  }

  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
  {
    outlinePaint.setColor(paint.getColor());
    arcRect.set(x, y, x + width, y + height);
    // useCenter false draws only the curved outline, without lines to the center.
    canvas.drawArc(arcRect, -startAngle, -arcAngle, false, outlinePaint);
  }

  public void drawChar(char character, int x, int y, int anchor)
  {
    drawString(String.valueOf(character), x, y, anchor);
  }

  public void drawChars(char[] data, int offset, int length, int x, int y, int anchor)
  {
    drawString(String.valueOf(data, offset, length), x, y, anchor);
  }
  
  public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y,
      int width, int height, boolean processAlpha)
  {
    // processAlpha becomes Android's hasAlpha flag; without it the alpha bytes of rgbData are
    // treated as opaque.
    canvas.drawBitmap(rgbData, offset, scanlength, x, y, width, height, processAlpha, null);
  }

  public void drawSubstring(String str, int offset, int len, int x, int y, int anchor)
  {
    // len counts characters, so offset 2 and len 3 draw characters 2 through 4.
    drawString(str.substring(offset, offset + len), x, y, anchor);
  }

  public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
  {
    canvas.drawVertices(Canvas.VertexMode.TRIANGLES,
        6,
        new float[] {x1, y1, x2, y2, x3, y3},
        0,
        null,
        0,
        null,
        0,
        null,
        0,
        0,
        paint);
  }

  public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3, int color)
  {
    // As with the color overload of fillRect, this color is raw ARGB and remains the current color
    // afterwards.
    paint.setColor(color);
    canvas.drawVertices(Canvas.VertexMode.TRIANGLES,
        6,
        new float[] {x1, y1, x2, y2, x3, y3},
        0,
        null,
        0,
        null,
        0,
        null,
        0,
        0,
        paint);
  }

  public int getBlueComponent()
  {
    return paint.getColor() & 0xFF;
  }

  /**
   * Reports the color with its alpha byte removed and with no palette reduction.
   */
  public int getDisplayColor(int color)
  {
    return color & 0xFFFFFF;
  }

  public int getGrayScale()
  {
    // Plain average of the three channels, so 0x306090 gives (48+96+144)/3 = 96.
    return (getRedComponent() + getGreenComponent() + getBlueComponent()) / 3;
  }

  public int getRedComponent()
  {
    return (paint.getColor() >> 16) & 0xFF;
  }

  public int getGreenComponent()
  {
    return (paint.getColor() >> 8) & 0xFF;
  }

  public int getStrokeStyle()
  {
    return outlinePaint.getPathEffect() == null ? SOLID : DOTTED;
  }

  public void setGrayScale(int value)
  {
    if ((value >= 0) && (value <= 255))
    {
      // For example 128 becomes 0x808080 and is painted as opaque 0xFF808080.
      int rgbColor = (value << 16) | (value << 8) | value;
      paint.setColor(0xFF000000 | rgbColor);
    }
    else
      throw new IllegalArgumentException("Gray value out of range");
  }

  /**
   * Converts an anchor point into a top-left corner; a 40x20 box at 100,50 with HCENTER|VCENTER
   * gives 80,40, and with RIGHT|BOTTOM gives 60,30.
   */
  private void getBitmapPos(int w, int h, int x, int y, int anchor){
    if ((anchor & Graphics.RIGHT) != 0) {
      mBitPosX = x - w;
    } else if ((anchor & Graphics.HCENTER) != 0) {
      mBitPosX = x - (w >> 1);
    } else {
      mBitPosX = x;
    }

    // BASELINE and TOP both fall through to the top edge, since only BOTTOM and VCENTER are
    // tested.
    if ((anchor & Graphics.BOTTOM) != 0) {
      mBitPosY = y - h;
    } else if ((anchor & Graphics.VCENTER) != 0) {
      mBitPosY = y - (h >> 1);
    } else {
      mBitPosY = y;
    }
  }

  public void setStrokeStyle(int style)
  {
    // The style goes on the outline paint only, so fills stay filled.
    if (style == DOTTED)
      outlinePaint.setPathEffect(new DashPathEffect(new float[] {1, 2}, 0));
    else if (style == SOLID)
      outlinePaint.setPathEffect(null);
  }
}
