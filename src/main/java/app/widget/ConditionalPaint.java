package app.widget;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;
import java.util.function.BooleanSupplier;

/** A paint that is one of two paints, chosen by a condition each time it is used (e.g. a toggle's on and off icons). */
public class ConditionalPaint implements Paint {
  private final BooleanSupplier condition;
  private final Paint whenFalse;
  private final Paint whenTrue;

  public ConditionalPaint(BooleanSupplier condition, Paint whenFalse, Paint whenTrue) {
    this.condition = condition;
    this.whenFalse = whenFalse;
    this.whenTrue = whenTrue;
  }

  /** The paint the condition chooses now. */
  public Paint getPaint() {
    return condition.getAsBoolean() ? whenTrue : whenFalse;
  }

  @Override
  public int getTransparency() {
    return getPaint().getTransparency();
  }

  @Override
  public PaintContext createContext(ColorModel colorModel, Rectangle deviceBounds, Rectangle2D userBounds,
      AffineTransform transform, RenderingHints hints) {
    return getPaint().createContext(colorModel, deviceBounds, userBounds, transform, hints);
  }
}
