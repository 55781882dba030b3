package app.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;
import java.awt.geom.Rectangle2D;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import unnamed.CaptureSource;
import unnamed.ViewType;

/** The menu strip drawn over a view: made half way down, it sits centred in the view's free height. */
class MenuButtonTest {

    @Test
    void theMenuIsCentred() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            CaptureSource view = new CaptureSource(null, false, false, ViewType.TOP_VIEW) { };
            view.setSize(400, 300);
            Rectangle2D bounds = (Rectangle2D) MenuButton.create(view).computeBounds(view.getSize());
            assertEquals((300 - bounds.getHeight()) / 2, bounds.getY(), 1);
        });
    }
}
