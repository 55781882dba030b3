package widget;

import java.awt.Dimension;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import app.widget.BaseWidget;
import unnamed.DragHandle;

/** A separator of a tool bar drawn over a view: a thin bar of its paint, taking no events. */
public class Bookmark extends BaseWidget {

  private static final int WIDTH = 4;
  private static final int HEIGHT = 30;

  @Override
  public int getWidth() {
    return WIDTH;
  }

  @Override
  public int getHeight() {
    return HEIGHT;
  }

  @Override
  public boolean handleFocus(boolean gained) {
    return false;
  }

  @Override
  public boolean onMouseEvent(DragHandle event) {
    return false;
  }

  @Override
  protected int getEventMask() {
    return 0;
  }

  @Override
  protected boolean isInteractive() {
    return false;
  }

  @Override
  public Shape computeBounds(Dimension canvas) {
    return new Rectangle2D.Double(0, 0, WIDTH, HEIGHT);
  }
}
