/*
 * A strip widget placed near the left edge of the canvas, shifted right by its parent's width,
 * whose vertical position is a fraction of the free height. create builds a sample menu: an outer
 * menu centered vertically that holds a hidden nested menu, a 15-pixel button, a 50-pixel button
 * that toggles the nested menu and refreshes the source, and an image button. The nested menu
 * holds one 50-pixel button. The menu itself is not interactive and requests pressed and released
 * events.
 */
package app.widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.geom.Rectangle2D;
import java.nio.file.Paths;

import unnamed.CaptureSource;
import unnamed.CollectionUtil;
import unnamed.ConfigStrings;
import unnamed.EventType3;
import unnamed.Log;

public class MenuButton extends ItemWidget {

  // Vertical position factor: 0 places the menu at the top, 0.5 centers it.
  private float progress = 0;

  private static final boolean debug = false;

  /**
   * Computed once and shared, since getEventMask returns the same mask for every instance.
   */
  public static final int //
      eventMask = EventType3.EVT_TYPE_MOUSE_PRESSED.combine(EventType3.EVT_TYPE_MOUSE_RELEASED);
  private static final String[] messages;

  static {
    // Decodes the strings of both encoded blocks.
    int[] keys = {123, 115, 11, 25, 88, 108, 105};
    String[] decoded = new String[5];
    int count = 0;
    String block = "";
    int blockLength = block.length();
    int segmentLength = 7;
    int position = -1;
    int base = 56;
    boolean lastBlock = false;
    while (true) {
      if (block.isEmpty()) { java.util.Arrays.fill(decoded, count, decoded.length, ""); break; }
      position++;
      char[] chars = block.substring(position, position + segmentLength).toCharArray();
      int index = 0;
      do {
        chars[index] = (char) (chars[index] ^ (base ^ keys[index % 7]));
        index++;
      } while (index < chars.length);
      decoded[count++] = new String(chars).intern();
      if ((position += segmentLength) < blockLength) {
        segmentLength = block.charAt(position);
      } else if (!lastBlock) {
        block = "";
        blockLength = block.length();
        segmentLength = 23;
        position = -1;
        base = 121;
        lastBlock = true;
      } else {
        break;
      }
    }
    messages = decoded;
  }

  MenuButton(CaptureSource source) {
    super(source);
    hoverPaint = Color.DARK_GRAY;
    pressedPaint = Color.DARK_GRAY;
    // The idle fill is black with alpha 150 of 255, so the canvas shows through; hover and pressed
    // share dark gray.
    normalPaint = new Color(0, 0, 0, 150);
  }

  public static BaseWidget create(CaptureSource source) {
    MenuButton m = new MenuButton(source);
    // 0.5 centers the outer menu; the nested menu keeps 0 and sits at the top.
    m.progress = 0.5f;

    MenuButton m2 = new MenuButton(source);
    m2.setVisible(false);
    PaintUtil.setHoverPaint(m2, Color.PINK);
    // The nested menu starts hidden and appears only after the close button toggles it.
    m.add(m2);

    ClickableWidget button = new ClickableWidget(15);
    button.setClickListener(event -> {
      Log.LOGGER.debug(messages[4]);
    });
    m.add(button);

    ClickableWidget close = new ClickableWidget(50);
    close.setClickListener(event -> {
      m2.setVisible(!m2.isVisible());
      source.refresh();
    });
    m.add(close);

    // Both icons come from the application package with 40 as the size value and the menu as
    // observer; PaintUtil substitutes a fallback image if loading fails.
    ImagePaint icon = PaintUtil.loadImage(Paths.get(messages[3]), 40, m);
    ImagePaint hoverIcon = PaintUtil.loadImage(Paths.get(messages[1]), 40, m);
    // No data is passed, so this button has no model and shows no label.
    ClickableWidget iconButton = new ClickableWidget(icon, hoverIcon, (Color.YELLOW), null);
    iconButton.setClickListener(event -> {
      Log.LOGGER.debug(messages[0]);
    });
    m.add(iconButton);

    ClickableWidget subButton = new ClickableWidget(50);
    subButton.setClickListener(event -> {
      Log.LOGGER.debug(messages[2]);
    });

    m2.add(subButton);

    return m;
  }

  @Override
  protected int getEventMask() {
    return eventMask;
  }

  @Override
  public Rectangle2D computeBounds(Dimension canvas) {
    int h = getHeight();
    int width = getWidth();
    int offset = findIndex().intValue();
    // With a canvas 600 high and a menu 100 high, progress 0.5 gives top 250 and progress 0 gives
    // 0.
    int top = (int) (progress * (canvas.height - h));
    // The x position is 5 plus the width findIndex supplies from the parent, with 0 as its
    // default.
    Rectangle2D ret = ConfigStrings.rect(5 + offset, top, width, h);
    return ret;
  }

  private Integer findIndex() {
    return CollectionUtil.mapOrDefault(parent, BaseWidget::getWidth, 0);
  }

  @Override
  public int getHeight() {
    // Height is capped at two thirds of the owner's height using integer division; an owner 100
    // high caps it at 66.
    return Math.min(owner.getHeight() * 2 / 3, super.getHeight());
  }

  @Override
  protected boolean isInteractive() {
    return false;
  }

}
