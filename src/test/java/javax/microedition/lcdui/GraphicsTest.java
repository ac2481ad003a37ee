/*
 * Checks the lcdui Graphics layer with Robolectric's native graphics, so real pixels can be read
 * back from a fresh white 40x40 ARGB bitmap in each test. Tests draw through Graphics and inspect
 * pixel colours or counts of non-white pixels, covering shapes, anchored and scaled text, image
 * transforms, colour getters, clipping with translation, stroke style, copyArea and the ways a
 * Graphics is bound to a bitmap.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(LcduiTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest
{
  private Bitmap bitmap;
  private Graphics g;

  @Before
  public void setUp()
  {
    bitmap = newBitmap();
    g = new Graphics(bitmap);
  }

  private static Bitmap newBitmap()
  {
    Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
    b.eraseColor(Color.WHITE);
    return b;
  }

  private int rgb(int x, int y)
  {
    // Alpha is masked off, so colours compare as 0xRRGGBB.
    return bitmap.getPixel(x, y) & 0xFFFFFF;
  }

  private boolean inked(int x, int y)
  {
    return bitmap.getPixel(x, y) != Color.WHITE;
  }

  /**
   * Counts inked pixels with left and top included, and right and bottom excluded.
   */
  private int inkedIn(int left, int top, int right, int bottom)
  {
    int n = 0;
    for (int y = top; y < bottom; y++)
      for (int x = left; x < right; x++)
        n += inked(x, y) ? 1 : 0;
    return n;
  }

  @Test
  public void shapes()
  {
    g.setColor(0xFF0000);
    g.fillRect(0, 0, 8, 8);
    assertEquals(0xFF0000, rgb(4, 4));
    g.drawRect(10, 0, 8, 8);
    // drawRect inks only the outline: the left edge at x 10 is inked, but the centre at x 14 is
    // not.
    assertTrue(inked(10, 4) && !inked(14, 4));
    g.drawLine(20, 4, 28, 4);
    assertTrue(inked(24, 4));
    g.fillRoundRect(0, 10, 8, 8, 2, 2);
    assertEquals(0xFF0000, rgb(4, 14));
    g.drawRoundRect(10, 10, 8, 8, 2, 2);
    assertTrue(inked(10, 14) && !inked(14, 14));
    g.fillTriangle(20, 10, 28, 10, 20, 18);
    // Measured from the corner (20,10), the point (27,17) is 7 + 7 = 14 along the legs, which is
    // beyond the hypotenuse where that sum is 8.
    assertTrue(inked(22, 12) && !inked(27, 17));
    // The trailing argument is an ARGB colour used for this fill instead of the set colour.
    g.fillTriangle(30, 0, 38, 0, 30, 8, 0xFF0000FF);
    assertEquals(0x0000FF, rgb(32, 2));
    g.fillRect(30, 10, 8, 8, 0xFF00FF00);
    assertEquals(0x00FF00, rgb(34, 14));

    // angles run counterclockwise from 3 o'clock; drawArc draws no center lines, fillArc fills
    // the wedge that drawArc outlines, and 0 to 360 is the whole oval
    g.drawArc(0, 20, 16, 16, 0, 90);
    // The oval's centre is (8,28) with radius 8. Points (15,27) and (8,20) lie on the quarter from
    // 3 to 12 o'clock, (12,27) is inside the oval, and (8,35) is on its bottom.
    assertTrue(inked(15, 27) && inked(8, 20) && !inked(12, 27) && !inked(8, 35));
    g.fillArc(0, 20, 16, 16, 0, 90);
    assertTrue(inked(12, 24) && !inked(4, 24) && !inked(4, 32) && !inked(12, 32));
    g.fillArc(20, 20, 16, 16, 0, 360);
    // Green is expected, so the colour passed to the ARGB fillRect above is still the current
    // colour.
    assertEquals(0x00FF00, rgb(28, 22));
    assertEquals(0x00FF00, rgb(22, 28));
    assertEquals(0x00FF00, rgb(34, 28));
    assertEquals(0x00FF00, rgb(28, 34));
  }

  @Test
  public void textIsAnchoredAndScaledByTheFont()
  {
    g.setColor(0);
    // With BASELINE|RIGHT at (20,20), all ink must sit left of x 21 and above y 21.
    g.drawString("W", 20, 20, Graphics.BASELINE | Graphics.RIGHT);
    int small = inkedIn(0, 0, 40, 40);
    assertTrue(small > 0 && inkedIn(0, 0, 21, 40) == small && inkedIn(0, 21, 40, 40) == 0);

    bitmap.eraseColor(Color.WHITE);
    g.setFont(new Font(Typeface.DEFAULT, 2));
    g.drawChar('W', 4, 20, Graphics.BASELINE | Graphics.LEFT);
    int large = inkedIn(0, 0, 40, 40);
    // Scale 2 must give more than twice the ink, and LEFT at x 4 allows no ink left of column 3.
    assertTrue(large > 2 * small && inkedIn(3, 0, 40, 40) == large);

    // drawSubstring and drawChars draw the same as drawString of that part
    Bitmap expected = bitmap.copy(Bitmap.Config.ARGB_8888, false);
    bitmap.eraseColor(Color.WHITE);
    // Offset 1 and length 1 pick the W, which must match the drawChar image kept above.
    g.drawSubstring("aWb", 1, 1, 4, 20, Graphics.BASELINE | Graphics.LEFT);
    assertTrue(expected.sameAs(bitmap));
    bitmap.eraseColor(Color.WHITE);
    g.drawChars("aWb".toCharArray(), 1, 1, 4, 20, Graphics.BASELINE | Graphics.LEFT);
    assertTrue(expected.sameAs(bitmap));

    // TOP and BOTTOM put the text's box at y, by the font's own ascent and descent
    bitmap.eraseColor(Color.WHITE);
    g.drawString("W", 4, 4, Graphics.TOP | Graphics.LEFT);
    // With TOP at y 4, nothing may appear above row 4, and there must be ink within rows 4 to 13.
    assertTrue(inkedIn(0, 0, 40, 4) == 0 && inkedIn(0, 4, 40, 14) > 0);
    bitmap.eraseColor(Color.WHITE);
    g.drawString("g", 4, 36, Graphics.BOTTOM | Graphics.LEFT);
    // The letter g descends below its baseline, so BOTTOM at 36 must lift the descent above row
    // 36.
    assertTrue(inkedIn(0, 36, 40, 40) == 0 && inkedIn(0, 26, 40, 36) > 0);
  }

  @Test
  public void images()
  {
    Bitmap redGreen = Bitmap.createBitmap(new int[] {Color.RED, Color.GREEN}, 2, 1,
        Bitmap.Config.ARGB_8888);
    Image image = new Image(redGreen);

    // BOTTOM|RIGHT at (10,10) puts the 2x1 image at x 8 to 9 on row 9.
    g.drawImage(image, 10, 10, Graphics.BOTTOM | Graphics.RIGHT);
    assertEquals(0xFF0000, rgb(8, 9));
    assertEquals(0x00FF00, rgb(9, 9));

    // TRANS_ROT90 turns the 2x1 region into a 1x2 column, with red on top, green below and nothing
    // to its right.
    g.drawRegion(image, 0, 0, 2, 1, Graphics.TRANS_ROT90, 20, 0, Graphics.TOP | Graphics.LEFT);
    assertEquals(0xFF0000, rgb(20, 0));
    assertEquals(0x00FF00, rgb(20, 1));
    assertFalse(inked(21, 0));

    g.drawRegion(image, 0, 0, 2, 1, Graphics.TRANS_MIRROR, 30, 0, Graphics.TOP | Graphics.LEFT);
    assertEquals(0x00FF00, rgb(30, 0));
    assertEquals(0xFF0000, rgb(31, 0));

    // Alpha 128 blends red half-way onto white: red stays 0xFF and blue lands near 0x7F.
    g.drawRegion(image, 0, 0, 1, 1, Graphics.TRANS_NONE, 0, 20, Graphics.TOP | Graphics.LEFT, 128);
    int half = rgb(0, 20);
    assertEquals(0xFF, half >> 16);
    assertTrue(Math.abs((half & 0xFF) - 0x7F) <= 2);

    // Offset 1 with width and height 1 draws only the blue entry; entry 0 is skipped.
    g.drawRGB(new int[] {0, Color.BLUE}, 1, 1, 5, 30, 1, 1, false);
    assertEquals(0x0000FF, rgb(5, 30));
  }

  @Test
  public void colour()
  {
    g.setColor(0x123456);
    assertEquals(0x123456, g.getColor());
    assertEquals(0x12, g.getRedComponent());
    assertEquals(0x34, g.getGreenComponent());
    assertEquals(0x56, g.getBlueComponent());
    // getDisplayColor drops the top byte, so 0x12345678 gives 0x345678.
    assertEquals(0x345678, g.getDisplayColor(0x12345678));

    g.setGrayScale(128);
    assertEquals(128, g.getGrayScale());
    assertEquals(0x808080, g.getColor());
    g.setColor(30, 60, 90);
    assertEquals(0x1E3C5A, g.getColor());
    assertEquals(60, g.getGrayScale());
    assertThrows(IllegalArgumentException.class, () -> g.setGrayScale(256));

    g.setARGBColor(0x800000FF);
    g.fillRect(0, 0, 1, 1);
    // Blue at alpha 0x80 over white leaves the red channel near 0x7F.
    assertTrue(Math.abs((rgb(0, 0) >> 16) - 0x7F) <= 2);
  }

  @Test
  public void clipAndTranslate()
  {
    g.translate(5, 5);
    assertEquals(5, g.getTranslateX());
    assertEquals(5, g.getTranslateY());
    // The clip is read back in translated coordinates, though in the bitmap it covers x and y from
    // 5 to 14.
    g.clipRect(0, 0, 10, 10);
    assertEquals(0, g.getClipX());
    assertEquals(10, g.getClipWidth());
    g.fillRect(-5, -5, 40, 40);
    // The oversized fill is cut to the 10x10 clip, giving exactly 100 pixels.
    assertEquals(100, inkedIn(0, 0, 40, 40));
    assertTrue(inked(5, 5) && inked(14, 14));

    // setClip replaces the clip rather than intersecting it. With translation 5 it covers x 25 to
    // 26 and y 30 to 32, adding 6 pixels for a total of 106.
    g.setClip(20, 25, 2, 3);
    assertEquals(20, g.getClipX());
    assertEquals(25, g.getClipY());
    assertEquals(3, g.getClipHeight());
    g.fillRect(0, 0, 40, 40);
    assertEquals(106, inkedIn(0, 0, 40, 40));
    assertTrue(inked(25, 30) && inked(26, 32));
  }

  @Test
  public void dottedStrokesOutlinesAndLeavesFillsFilled()
  {
    assertEquals(Graphics.SOLID, g.getStrokeStyle());
    g.setColor(0);
    g.setStrokeStyle(Graphics.DOTTED);
    assertEquals(Graphics.DOTTED, g.getStrokeStyle());
    g.drawLine(0, 5, 40, 5);
    int dotted = inkedIn(0, 0, 40, 10);
    // A dotted line across the 40 columns inks more than 5 but fewer than 40 pixels.
    assertTrue(dotted > 5 && dotted < 40);
    g.fillRect(0, 10, 10, 10);
    // Fills ignore the stroke style.
    assertEquals(100, inkedIn(0, 10, 10, 20));

    g.setStrokeStyle(Graphics.SOLID);
    assertEquals(Graphics.SOLID, g.getStrokeStyle());
    g.drawLine(0, 25, 40, 25);
    assertTrue(inkedIn(0, 20, 40, 30) >= 40);
  }

  @Test
  public void copyAreaUsesTheTranslationAndAnchor()
  {
    g.translate(5, 5);
    // With translation 5, the two pixels land at (5,5) and (6,5).
    g.drawRGB(new int[] {Color.RED, Color.GREEN}, 0, 2, 0, 0, 2, 1, false);
    // Both source and anchor are translated: BOTTOM|RIGHT at (15,15) places the copy at x 13 to 14
    // on row 14.
    g.copyArea(0, 0, 2, 1, 10, 10, Graphics.BOTTOM | Graphics.RIGHT);
    assertEquals(0xFF0000, rgb(13, 14));
    assertEquals(0x00FF00, rgb(14, 14));
    // The source stays in place, so four pixels are inked.
    assertEquals(4, inkedIn(0, 0, 40, 40));
  }

  @Test
  public void drawsLandInTheTargetBitmap()
  {
    Graphics shared = Graphics.getGraphics(new Canvas(bitmap));
    // getGraphics returns one shared instance, and drawing still lands in the first canvas's
    // bitmap after this second call.
    assertSame(shared, Graphics.getGraphics(new Canvas()));
    shared.fillRect(0, 0, 2, 2);
    assertTrue(inked(1, 1));

    Bitmap other = newBitmap();
    // Drawing lands in the bitmap passed alongside the canvas.
    Graphics both = new Graphics(new Canvas(), other);
    assertSame(other, both.getBitmap());
    both.fillRect(0, 0, 2, 2);
    assertTrue(other.getPixel(1, 1) != Color.WHITE);

    Bitmap third = newBitmap();
    // setCanvas swaps in a canvas that getCanvas then returns.
    both.setCanvas(new Canvas(third));
    both.getCanvas().drawColor(Color.BLACK);
    assertEquals(Color.BLACK, third.getPixel(5, 5));
  }
}
