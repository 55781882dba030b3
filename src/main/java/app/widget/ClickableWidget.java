/*
 * A clickable widget of fixed size that forwards mouse-click events to a listener and reports
 * itself as always visible and interactive, while refusing key and focus events. A click with a
 * listener set raises the clicked flag, which makes getPaint return the pressed paint and isActive
 * return true. resetClicked moves that flag into wasClicked and clears it, so the widget stays
 * active through one more reset after the click and turns inactive on the next. Constructors fold
 * the given event types into the mask returned by getEventMask and wrap non-null data in an
 * ItemModel using the shared STYLE.
 */
package app.widget;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.event.KeyEvent;
import java.util.function.Consumer;

import unnamed.DragHandle;
import unnamed.EventMasks;
import unnamed.EventType3;
import unnamed.KeyHandler;
import unnamed.Messages;
import unnamed.MouseKind;

public class ClickableWidget extends BaseWidget implements KeyHandler {
  /**
   * Shared by every model this class creates, in the constructors and in setData, so all labels
   * get the same colors and 15-point plain font.
   */
  private static final WidgetStyle STYLE;

  static {
    // Decodes the string literal.
    int[] keys = {118, 89, 125, 39, 100, 81, 107};
    char[] chars = "".toCharArray();
    int index = 0;
    do {
      if (index >= chars.length) break;
      chars[index] = (char) (chars[index] ^ (123 ^ keys[index % 7]));
      index++;
    } while (index < chars.length);
    STYLE = new WidgetStyle(Color.LIGHT_GRAY, (Color.BLACK), Color.BLACK, new //
        Font(new String(chars).intern(), Font.PLAIN, 15));
  }

  private int flags;
  private int width, height;
  private Consumer<Boolean> toggleListener;
  protected Consumer<DragHandle> clickListener;

  private boolean pressed;

  private boolean clicked, wasClicked;

  public ClickableWidget(int size) {
    this(size, null);
  }

  public ClickableWidget(int size, Messages data) {
    // Without an explicit mask the widget requests mouse-pressed and mouse-released events.
    this(size, data, EventType3.EVT_TYPE_MOUSE_PRESSED, EventType3.EVT_TYPE_MOUSE_RELEASED);
  }

  public ClickableWidget(int size, Messages data, EventType3... mask) {
    flags = EventMasks.of(mask);
    // One size sets both sides, so these widgets are square; 15 gives a 15 by 15 widget.
    width = height = size;
    if (data != null)
      model = new ItemModel(data, STYLE);
  }

  public ClickableWidget(ImagePaint image, ImagePaint hover, Paint pressed, Messages data,
      EventType3... mask) {
    flags = EventMasks.of(mask);
    normalPaint = image;
    // The size comes from the normal image only; the hover and pressed paints do not change it.
    width = image.getWidth();
    height = image.getHeight();
    hoverPaint = hover;
    pressedPaint = pressed;
    if (data != null)
      model = new ItemModel(data, STYLE);
  }

  @Deprecated
  public void setToggleListener(Consumer<Boolean> listener) {
    this.toggleListener = listener;
  }

  public void setClickListener(Consumer<DragHandle> listener) {
    this.clickListener = listener;
  }

  @Override
  protected boolean isInteractive() {
    return true;
  }

  // After a click the hover paint is replaced by the pressed paint.
  @Override
  Paint getPaint() {
    return clicked ? super.getPressedPaint() : super.getPaint();
  }

  @Override
  protected void resetClicked() {
    wasClicked = clicked;
    clicked = false;
  }

  @Override
  protected int getEventMask() {
    return flags;
  }

  @Override
  public int getHeight() {
    return height;
  }

  @Override
  public int getWidth() {
    return width;
  }

  @Override
  public boolean handleFocus(boolean gained) {
    return false;
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public boolean handleKey(KeyEvent e) {
    return false;
  }

  @Override
  boolean isActive() {
    return clicked || wasClicked;
  }

  @Override
  public boolean onMouseEvent(DragHandle event) {
    // An event already consumed elsewhere is skipped and reported as not handled.
    if (event.isConsumed())
      return false;
    if (event.type == MouseKind.MOUSE_CLICKED) {
      if (clickListener != null) {
        clickListener.accept(event);
        // The flag is raised only when a listener exists, so a widget without one never switches
        // to the pressed paint or becomes active.
        clicked = true;
      }
    }
    // The result is the event's own handled state, which the listener may have changed.
    return event.isHandled();
  }

  public void setData(Messages data) {
    // An existing model keeps its style and only swaps its data; otherwise a new one is made with
    // STYLE, as the constructors do.
    if (model != null)
      model.setData(data);
    else
      model = new ItemModel(data, STYLE);
  }

}
