package app.widget;

import app.image.BaseImage;
import app.image.ImageFactory;
import app.image.ImageObserver;
import app.image.OpenMode;
import app.image.Source;

import java.awt.Color;
import java.awt.Paint;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import unnamed.ImageUtil;
import unnamed.Log;

public class PaintUtil {

  /** Represents fully transparent paint. */
  static final Paint TRANSPARENT = new Color(0, 0, 0, 0);

  private static final String ERROR_TAG;

  static {
    // Decodes the string literal.
    int[] keys = {127, 13, 37, 91, 64, 63, 49};
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      if (index >= chars.length) break;
      chars[index] = (char) (chars[index] ^ (109 ^ keys[index % 7]));
      index++;
    } while (index < chars.length);
    ERROR_TAG = new String(chars).intern();
  }

  private PaintUtil() {}

  public static void setPaints(BaseWidget k, Paint p) {
    setNormalPaint(k, p);
    setHoverPaint(k, p);
    setPressedPaint(k, p);
  }

  /**
   * Install paint for idle (non-hover, non-pressed) state.
   */
  public static void setNormalPaint(BaseWidget k, Paint p) {
    k.normalPaint = p;
  }

  public static void setHoverPaint(BaseWidget k, Paint p) {
    k.hoverPaint = p;
  }

  public static void setPressedPaint(BaseWidget k, Paint p) {
    k.pressedPaint = p;
  }

  public static Paint conditionalPaint(Paint p, Paint e, BooleanSupplier eval) {
    return new ConditionalPaint(eval, e, p);
  }

  /**
   * Load the image at the given path from the application package and wrap it in an
   * {@link ImagePaint paint object}. A fallback image is used if the image could not be loaded.
   */
  public static ImagePaint loadImage(Path file, int defaultDpi, Object o) {
    OpenMode source = OpenMode.APP_PACKAGE;
    return loadImageFrom(file, source, defaultDpi, o);
  }

  public static <T> ImagePaint loadImageFrom(T file, Source<T> source, int defaultDpi, Object o) {

    BufferedImage image =
        ImageFactory.INSTANCE.load(source, file).observe(ImageObserver.of(o)).toBufferedImage();
    if (image == null) {
      Log.LOGGER.error(ERROR_TAG, file.toString());
      image = BaseImage.missing().toBufferedImage();
    }

    // Resize unless no size was given.
    if (defaultDpi != 0)
      image = ImageUtil.scale(image, defaultDpi);

    // Use image for drawing.
    return new ImagePaint(image);
  }
}
