package app.widget;

import java.awt.Color;

import unnamed.Messages;

/** A widget's label: the message it shows (while the pointer is over the widget) and the style it is drawn in. */
public class ItemModel {
  private Messages data;
  private final WidgetStyle style;

  public ItemModel(Messages data, WidgetStyle style) {
    this.data = data;
    this.style = style;
  }

  public void setData(Messages data) {
    this.data = data;
  }

  public String getText() {
    return data == null ? "" : data.getText();
  }

  public WidgetStyle getStyle() {
    return style;
  }

  public Color getColor(ColorRole role) {
    return style.getColor(role);
  }
}
