package app.widget;

import java.awt.Dimension;
import java.awt.geom.Point2D;

/** A canvas that widgets are painted on: gives its size, the pointer location and whether a button is held. */
public interface RenderCanvas {

  /** The pointer location on the canvas, or null when the pointer is outside. */
  Point2D getPointerLocation();

  /** True while a mouse button is held down on the canvas. */
  boolean isPressed();

  /**
   * The size of the canvas that widgets are laid out and painted within.
   */
  Dimension getSize();
}
