package app.widget;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;

import org.apache.logging.log4j.Level;

import annotations.NonNull;
import unnamed.CaptureSource;
import unnamed.CollectionUtil;
import unnamed.ConfigStrings;
import unnamed.Log;

/**
 * Draws widgets onto a {@link Graphics2D} and tests their shapes against the pointer location of
 * the associated {@link RenderCanvas}.
 *
 * @see #testRect
 */
public class GraphicsContext implements AutoCloseable {

  private Graphics2D graphics;
  private Paint savedPaint;

  @NonNull
  private RenderCanvas component;

  private final Deque<AffineTransform> transformStack = new ArrayDeque<>();

  private Paint hoverPaint;

  private Paint pressedPaint;

  private Paint idlePaint;

  private ItemModel label;

  private static final String[] messages;

  static {
    // Decodes the message strings.
    int[] keys = {95, 24, 18, 62, 126, 127, 127};
    String[] decoded = new String[2];
    int count = 0;
    String block = "";
    int blockLength = block.length();
    int segmentLength = 41;
    int position = -1;
    while (true) {
      if (block.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
      position++;
      char[] chars = block.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (53 ^ keys[index % 7]));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += segmentLength) < blockLength) {
        segmentLength = block.charAt(position);
        continue;
      }
      break;
    }
    messages = decoded;
  }

  public GraphicsContext(Graphics2D g, @NonNull RenderCanvas component) {
    setGraphics(g);
    setComponent(component);
  }

  /**
   * Set the component which supplies the pointer location and pressed state.
   * 
   * @param component
   */
  public final void setComponent(@NonNull RenderCanvas component) {
    Objects.requireNonNull(component, messages[1]);
    this.component = component;
  }

  public final void setGraphics(Graphics2D graphics) {
    restoreGraphics();
    if (graphics != null) {
      this.graphics = graphics;
      savedPaint = graphics.getPaint();
    }
  }

  public boolean hasGraphics() {
    return graphics != null;
  }

  public boolean testRect(int x, int y, int w, int h) {
    Shape shape = ConfigStrings.rect(x, y, w, h);
    return testShape(shape, true);
  }

  public boolean testShape(Shape shape, boolean transform) {

    if (transform)
      shape = currentTransform().createTransformedShape(shape);

    // We retrieve the hit-flag to fill the shape either inactive or as
    // hovered/pressed.
    boolean hit = isPointerOver(shape);

    // Fill the shape
    fillShape(shape, hit);

    // and draw an outline, if a stroke is available.
    drawOutline(shape, hit);

    // If we got a hit at the coordinates, display some additional information

    if (hit) {
      drawLabel(shape);

      if (component instanceof CaptureSource) {
        int CURSOR_HAND = 12;
        ((CaptureSource) component).setCursor(Cursor.getPredefinedCursor(CURSOR_HAND));
      }
    }

    return hit;
  }

  private void drawLabel(Shape shape) {

    if (label != null && !label.getText().isEmpty()) { // a blank label (the blanked strings) draws nothing: Java 3D refuses to lay out ""

      graphics.setFont(label.getStyle().getFont());

      Rectangle bounds = shape.getBounds();
      drawLabelBox(bounds);

      graphics.setColor(label.getColor(ColorRole.TEXT));
      graphics.drawString(label.getText(), bounds.x + bounds.width, bounds.y + bounds.height);
    }

  }

  private void drawLabelBox(Rectangle bounds) {
    FontMetrics metrics = graphics.getFontMetrics();

    int x = bounds.x + bounds.width - 1;
    int y = bounds.y + bounds.height - metrics.getHeight();
    int w = metrics.stringWidth(label.getText()) + 2;
    int h = (int) (metrics.getHeight() * 1.4);
    int r = 10;

    graphics.setColor(label.getColor(ColorRole.BACKGROUND));
    graphics.fillRoundRect(x, y, w, h, r, r);

    graphics.setColor(label.getColor(ColorRole.FOREGROUND));
    graphics.setStroke(new BasicStroke((float) 1));
    graphics.drawRoundRect(x - 1, y - 1, w + 1, h + 1, r, r);
  }

  private void drawOutline(Shape shape, boolean active) {
    Stroke stroke = getStroke(active);
    if (stroke != null) {
      graphics.setColor(Color.black);
      graphics.setStroke(stroke);
      graphics.draw(shape);
    }
  }

  private Stroke getStroke(boolean active) {

    if (!active)
      return null;

    if (component.isPressed())
      return null;

    return null;
  }

  private void fillShape(Shape shape, boolean hit) {

    Paint fill = choosePaint(hit);
    if (fill != null) {

      graphics.setPaint(fill);

      // Image paints are drawn as an image, any other paint fills the shape.
      ImagePaint ip = unwrapImagePaint(fill);

      if (ip != null) {
        Rectangle bounds = shape.getBounds();
        TexturePaint paint = new TexturePaint(ip.getImage(), bounds);

        graphics.drawImage(paint.getImage(), //
            bounds.x, bounds.y, null);
      } else
        graphics.fill(shape);
    }
  }

  /**
   * Extracts contained {@link ImagePaint} if present, unwrapping {@link ConditionalPaint}s.
   */
  private ImagePaint unwrapImagePaint(@NonNull Paint paint) {

    if (paint instanceof ImagePaint)
      return (ImagePaint) paint;

    else if (paint instanceof app.widget.ConditionalPaint) {
      return unwrapImagePaint(((ConditionalPaint) paint).getPaint());
    }
    return null;
  }

  public boolean isPointerOver(Shape shape) {
    Point2D location = component.getPointerLocation();
    return location != null && shape.contains(location);
  }

  private Paint choosePaint(boolean hit) {

    if (!hit)
      return idlePaint;

    // If we got pressed, use the pressed color.
    if (component.isPressed())
      return pressedPaint;

    // else use hover color instead.
    return hoverPaint;
  }

  @Override
  public void close() {
    restoreGraphics();
    component = null;
  }

  private void restoreGraphics() {
    if (graphics == null)
      return;
    graphics.setPaint(savedPaint);
    graphics.setTransform(identityTransform());
    graphics = null;
  }

  private AffineTransform identityTransform() {
    AffineTransform t = new AffineTransform();
    t.setToIdentity();
    return t;
  }

  /**
   * Set all paints at once. Useful for single color and textured paint changes.
   */
  public void setPaints(Paint p, Paint hoverPaint, Paint pressedPaint) {
    this.hoverPaint = hoverPaint;
    this.pressedPaint = pressedPaint;
    this.idlePaint = p;
  }

  private void setLabel(ItemModel model) {
    label = model;
  }

  public void setPaint(Color color) {
    setPaints(color, color, color);
  }

  /**
   * Pushes a translation to the origin of the given shape's bounds, added to the current
   * translation.
   * 
   * @param shape
   * @return the pushed transform
   */
  public AffineTransform pushTranslation(Shape shape) {

    // Translate by current offset
    AffineTransform parent = currentTransform();
    Rectangle r = shape.getBounds();
    AffineTransform t = AffineTransform.getTranslateInstance(//
        parent.getTranslateX() + r.getX(), //
        parent.getTranslateY() + r.getY());

    transformStack.push(t);

    return t;
  }

  public void popTransform() {
    transformStack.pop();
  }

  /**
   * Draw the given widget at the bounds it computes for the canvas, if it is actually
   * <i>visible</i>.
   * 
   * @param widget
   * @param canvas
   */
  protected void drawComponent(BaseWidget widget, Dimension canvas) {

    if (widget.isVisible()) {
      Shape shape = widget.computeBounds(canvas);

      drawComponentAt(widget, shape, true);
    }
  }

  /**
   * Draws the widget at the bounds it computes for the canvas and, for a strip, its visible items
   * side by side in it (a strip it holds at that strip's own bounds), as the strip hands them events.
   */
  public void draw(BaseWidget widget) {
    drawComponent(widget, getSize());
    if (widget instanceof ItemWidget strip && strip.isVisible()) {
      pushTranslation(strip.computeBounds(getSize()));
      int x = 0;
      for (BaseWidget item : strip.getChildren()) {
        if (item.isVisible() && !(item instanceof ItemWidget)) {
          drawComponentAt(item, new Rectangle(x, 0, item.getWidth(), item.getHeight()), true);
          item.resetClicked();
          x += item.getWidth();
        }
      }
      popTransform();
      strip.getChildren().stream().filter(ItemWidget.class::isInstance).forEach(this::draw);
    }
  }

  /**
   * Draw the given item at given shape. The <code>shape</code> can either be absolute location or
   * relative to the current translation of this graphics context, if <code>transform</code> is
   * <em>true</em>.
   * 
   * @param widget
   * @param shape
   * @param transform
   */
  void drawComponentAt(BaseWidget widget, Shape shape, boolean transform) {

    if (widget.isVisible()) {
      setPaints(widget.getNormalPaint(), widget.getPaint(), widget.getPressedPaint());
      setLabel(widget.getModel());

      // Test the current main shape, defined via above method.
      testShape(shape, transform);
    }
  }

  public Dimension getSize() {
    return component.getSize();
  }

  /**
   * Retrieve the shape for given component, which may be used to test if mouse pointer is inside
   * it.
   * 
   * @param widget
   * @return the transformed bounds of the widget
   */
  public Shape getShapeFor(BaseWidget widget) {
    AffineTransform transform = currentTransform();
    Shape shape = widget.computeBounds(getSize());
    return transform.createTransformedShape(shape);
  }

  /**
   * Retrieve the transform currently in use (most recently pushed). If none is set, a neutral
   * transform (applying nothing) is returned.
   * 
   * @return the current transform
   */
  AffineTransform currentTransform() {
    if (CollectionUtil.isEmpty(transformStack))
      return identityTransform();
    return transformStack.peek();
  }

  AffineTransform inverseTransform() {
    AffineTransform transform = currentTransform();
    try {
      return transform.createInverse();
    } catch (NoninvertibleTransformException e) {
      Log.LOGGER.printf(Level.WARN, messages[0]);
    }
    return transform;
  }
}
