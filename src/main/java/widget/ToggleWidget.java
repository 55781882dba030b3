package widget;

import java.awt.Paint;

import app.widget.ClickableWidget;
import app.widget.ImagePaint;
import app.widget.PaintUtil;
import unnamed.DragHandle;
import unnamed.EventType3;
import unnamed.Messages;

/**
 * A button of a tool bar drawn over a view that stays on or off: each click flips it, and it shows
 * its selected image while on.
 */
public class ToggleWidget extends ClickableWidget {

  private boolean selected;
  private final Paint normal;
  private final Paint selectedPaint;

  public ToggleWidget(ImagePaint image, ImagePaint hover, ImagePaint selectedImage, Paint pressed, Messages data,
                      EventType3... mask) {
    super(image, hover, pressed, data, mask);
    this.normal = image;
    this.selectedPaint = selectedImage;
  }

  public boolean isSelected() {
    return selected;
  }

  @Override
  public boolean onMouseEvent(DragHandle event) {
    boolean clickedNow = !event.isConsumed() && event.type == unnamed.MouseKind.MOUSE_CLICKED;
    boolean handled = super.onMouseEvent(event);
    if (clickedNow) {
      selected = !selected;
      PaintUtil.setNormalPaint(this, selected ? selectedPaint : normal);
    }
    return handled;
  }
}
