package app.widget;

import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

import unnamed.DragHandle;

/**
 * A widget drawn onto a view's canvas by a {@link GraphicsContext}: its size and bounds, the paints
 * it is filled with when idle, hovered and pressed, an optional label ({@link ItemModel}), and the
 * mouse and focus events it takes.
 */
public abstract class BaseWidget {
  /** Fill when the pointer is elsewhere, over it, and pressing it. */
  Paint normalPaint, hoverPaint, pressedPaint;

  /** The label shown while the pointer is over the widget, or null. */
  protected ItemModel model;

  private boolean visible = true;

  public abstract int getWidth();

  public abstract int getHeight();

  /** Offered focus (true) or told it lost it (false); true when it took the change. */
  public abstract boolean handleFocus(boolean gained);

  /** Offered a mouse event of the kinds in {@link #getEventMask()}; true when it handled it. */
  public abstract boolean onMouseEvent(DragHandle event);

  /** The kinds of mouse event the widget takes. */
  protected abstract int getEventMask();

  /** Whether the widget reacts to the pointer (hover and press paints). */
  protected abstract boolean isInteractive();

  /** Forgets a click once it has been drawn. */
  protected void resetClicked() {
  }

  /** Whether the widget shows as active (e.g. just clicked). */
  boolean isActive() {
    return false;
  }

  /** The widget's shape on a canvas of the given size: by default its size at the origin of the current translation. */
  public Shape computeBounds(Dimension canvas) {
    return new Rectangle(0, 0, getWidth(), getHeight());
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public Paint getNormalPaint() {
    return normalPaint;
  }

  /** The paint while the pointer is over the widget. */
  Paint getPaint() {
    return hoverPaint;
  }

  public Paint getPressedPaint() {
    return pressedPaint;
  }

  public ItemModel getModel() {
    return model;
  }
}
