package app.widget;

import java.awt.Color;
import java.awt.Font;

/** The colours (by {@link ColorRole}) and font a widget's label is drawn with. */
public class WidgetStyle {
  private final Color background;
  private final Color foreground;
  private final Color text;
  private final Font font;

  public WidgetStyle(Color background, Color foreground, Color text, Font font) {
    this.background = background;
    this.foreground = foreground;
    this.text = text;
    this.font = font;
  }

  public Font getFont() {
    return font;
  }

  public Color getColor(ColorRole role) {
    switch (role) {
      case BACKGROUND:
        return background;
      case FOREGROUND:
        return foreground;
      default:
        return text;
    }
  }
}
