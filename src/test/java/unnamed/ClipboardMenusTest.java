package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

/** ClipboardMenus: the popup trigger on a text area opens its Copy menu, whose item copies the text (after the prefix, tab-separated). */
class ClipboardMenusTest {

    @Test
    void thePopupsCopyItemCopiesTheText() throws Exception {
        JFrame frame = Gui.onEdt(() -> {
            JFrame f = new JFrame();
            JTextArea area = new JTextArea("12.5 m");
            // The third argument heads the copied text, so a copy reads "distance", a tab, then
            // the area's text.
            new ClipboardMenus(area, "", "distance");
            f.getContentPane().add(area);
            f.setSize(400, 300);
            f.setVisible(true);
            return f;
        });
        Gui.waitFor(frame::isShowing);
        Gui.onEdt(() -> {
            JTextArea area = Gui.find(frame.getContentPane(), JTextArea.class);
            // The popup-trigger flag set with button 3 is what opens the menu.
            area.dispatchEvent(new MouseEvent(area, MouseEvent.MOUSE_PRESSED, 0, 0, 10, 10, 1, true, MouseEvent.BUTTON3));
            // A popup that fits inside the 400 × 300 frame is shown in its layered pane.
            JPopupMenu menu = Gui.find(frame.getLayeredPane(), JPopupMenu.class);
            ((JMenuItem) menu.getComponent(0)).doClick();
            // Hidden and disposed so no window stays open for the tests that follow.
            menu.setVisible(false);
            frame.dispose();
        });
        assertEquals("distance\t12.5 m", ClipboardUtil.getClipboardText());
    }
}
