package app.widget;

import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.CaptureSource;
import unnamed.DragHandle;

/**
 * A widget holding other widgets side by side (a tool bar or a menu strip drawn over a view): as
 * wide as its visible children together and as high as the highest; a mouse event goes to the
 * visible child under it. Showing it (focus) shows the strip, losing focus hides it.
 */
public abstract class ItemWidget extends BaseWidget {

  /** The view the widget is drawn over. */
  protected final CaptureSource source;
  /** The same view, as its owner. */
  protected final CaptureSource owner;
  /** The widget that holds this one, or null. */
  protected BaseWidget parent;
  protected final List<BaseWidget> children = new CopyOnWriteArrayList<>();
  /** The strip's background fill, its colour under the pointer, and its outline. */
  protected Paint fill;
  protected Paint highlight;
  protected Paint stroke;
  /** Options of the strip's drawing (flags of the kinds of its owner). */
  protected int options;

  protected ItemWidget(CaptureSource source) {
    this.source = source;
    this.owner = source;
  }

  /** The strip is filled with its background, and with its highlight under the pointer. */
  @Override
  public Paint getNormalPaint() {
    return fill != null ? fill : super.getNormalPaint();
  }

  @Override
  Paint getPaint() {
    return highlight != null ? highlight : super.getPaint();
  }

  @Override
  public Paint getPressedPaint() {
    return highlight != null ? highlight : super.getPressedPaint();
  }

  public CaptureSource getSource() {
    return source;
  }

  /** Adds the widget at the end of the strip. */
  public void add(BaseWidget child) {
    if (child instanceof ItemWidget item) {
      item.parent = this;
    }
    children.add(child);
  }

  public List<BaseWidget> getChildren() {
    return children;
  }

  @Override
  public int getWidth() {
    int width = 0;
    for (BaseWidget child : children) {
      if (child.isVisible() && !(child instanceof ItemWidget)) {
        width += child.getWidth();
      }
    }
    return width;
  }

  @Override
  public int getHeight() {
    int height = 0;
    for (BaseWidget child : children) {
      if (child.isVisible() && !(child instanceof ItemWidget)) {
        height = Math.max(height, child.getHeight());
      }
    }
    return height;
  }

  /** Whether the strip takes the keyboard focus; by default it does. */
  protected boolean isFocusable() {
    return true;
  }

  /** Shows the strip when it gains focus, hides it when it loses it. */
  @Override
  public boolean handleFocus(boolean gained) {
    setVisible(gained);
    return true;
  }

  @Override
  protected boolean isInteractive() {
    return true;
  }

  /** The strip's shape on a canvas of the size: its size at the top left. */
  public RectangularShape layoutShape(Dimension canvas) {
    return new Rectangle2D.Double(0, 0, getWidth(), getHeight());
  }

  @Override
  public Shape computeBounds(Dimension canvas) {
    return layoutShape(canvas);
  }

  /**
   * Gives the event to the visible child under its point, the children laid out left to right in
   * the strip's shape on the event's view; true when a child handled it.
   */
  @Override
  public boolean onMouseEvent(DragHandle event) {
    if (!isVisible()) {
      return false;
    }
    Dimension size = source != null ? source.getSize() : new Dimension();
    for (BaseWidget child : children) {
      if (child instanceof ItemWidget item && item.isVisible() && item.onMouseEvent(event)) {
        return true;
      }
    }
    RectangularShape shape = layoutShape(size);
    double x = shape.getX();
    for (BaseWidget child : children) {
      if (!child.isVisible() || child instanceof ItemWidget) {
        continue;
      }
      if (event.x >= x && event.x < x + child.getWidth() && event.y >= shape.getY()
          && event.y < shape.getY() + child.getHeight()) {
        return child.onMouseEvent(event);
      }
      x += child.getWidth();
    }
    return false;
  }
}
