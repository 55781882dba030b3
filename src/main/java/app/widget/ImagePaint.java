/*
 * Wraps a BufferedImage as a Paint whose transparency, width and height are read from that image.
 * createContext always throws UnsupportedOperationException, so a caller must draw the image
 * directly instead of filling a shape with this paint.
 */
package app.widget;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * {@link Paint} holding an image. The image has to be drawn directly, as
 * {@link #createContext} is not supported.
 */
public final class ImagePaint implements Paint {

  private final BufferedImage image;

  private static final String UNSUPPORTED_MESSAGE;

  static {
    // Decodes the string literal.
    int[] keys = {55, 93, 91, 79, 48, 4, 34};
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      if (index >= chars.length) break;
      chars[index] = (char) (chars[index] ^ (56 ^ keys[index % 7]));
      index++;
    } while (index < chars.length);
    UNSUPPORTED_MESSAGE = new String(chars).intern();
  }

  /**
   * The image is stored as given and every getter reads from it, so passing null makes each later
   * call fail with a NullPointerException.
   */
  ImagePaint(BufferedImage image) {
    this.image = image;
  }

  @Override
  public int getTransparency() {
    return image.getTransparency();
  }

  @Override
  public PaintContext createContext(ColorModel colorModel, Rectangle deviceBounds,
      Rectangle2D userBounds, AffineTransform transform, RenderingHints hints) {
    throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
  }

  public int getWidth() {
    return image.getWidth();
  }

  public int getHeight() {
    return image.getHeight();
  }

  public BufferedImage getImage() {
    return image;
  }

}
