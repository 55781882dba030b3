package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The split button: its arrow opens the popup of its items; picking one makes it the main button and runs it. Its main shows the demo. */
class SplitButtonPanelTest {

    /**
     * Clearing the menu selection and disposing every window keeps popups and the demo frame from
     * reaching the next test.
     */
    @AfterEach
    void close() throws Exception {
        Gui.onEdt(() -> {
            MenuSelectionManager.defaultManager().clearSelectedPath();
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    void arrowPopupPicksItem() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        AbstractAction action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                runs.incrementAndGet();
            }
        };
        // The first item has no action, and the second counts its runs.
        List<ButtonFactory> items = List.of(item(null), item(action));
        SplitButtonPanel panel = Gui.onEdt(() -> {
            JFrame frame = new JFrame();
            SplitButtonPanel p = new SplitButtonPanel(items);
            frame.add(p);
            frame.setSize(200, 100);
            frame.setVisible(true);
            return p;
        });
        Gui.waitFor(panel::isShowing);
        JButton first = panel.getMainButton();
        Gui.onEdt(() -> panel.getArrowButton().doClick());
        // The popup is open once the menu selection path is non-empty, and its first element is
        // the popup.
        Gui.waitFor(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        assertEquals(2, menu.getComponentCount());
        // Picking the second item runs its action once and makes it the main button.
        Gui.onEdt(() -> ((JMenuItem) menu.getComponent(1)).doClick());
        assertEquals(1, runs.get());
        assertNotSame(first, panel.getMainButton());
    }

    @Test
    void mainShowsDemo() throws Exception {
        Gui.onEdt(() -> SplitButtonPanel.main(new String[0]));
        // main opens the demo frame with its toolbar.
        JFrame frame = Gui.showing(JFrame.class);
        JToolBar bar = Gui.find(frame.getContentPane(), JToolBar.class);
        // a plain button, then the split button
        assertEquals(JButton.class, bar.getComponent(0).getClass());
        assertEquals(SplitButtonPanel.class, bar.getComponent(1).getClass());
    }

    private static ButtonFactory item(AbstractAction action) {
        // The (String) cast picks a constructor overload for null.
        return new ButtonFactory(new Messages(""), Messages.DEFAULT_STYLE, null, (String) null, 16, AccessMode.ENABLED, true,
                JButton.class, null, null, action);
    }
}
