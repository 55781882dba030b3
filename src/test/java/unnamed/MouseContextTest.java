package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A context menu: the entries of the provider, a sub-menu as a JMenu, separators only between entries; the default entry runs. */
class MouseContextTest {

    private JFrame frame;

    @AfterEach
    void close() throws Exception {
        Gui.onEdt(() -> {
            // MenuSelectionManager is shared across the whole JVM, so the open popup is cleared
            // before the frame is disposed; otherwise it would carry into later tests.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            frame.dispose();
        });
    }

    @Test
    void theContextMenuShowsTheEntriesAndTheDefaultOneRuns() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // true marks this entry as the default one; plain below is not a default.
        ActionItem child = new ActionItem(new Messages(""), true, (javax.swing.Icon) null, runs::incrementAndGet);
        SubMenu sub = MenuFactory.newSubMenu(new Messages(""), null, child);
        ActionItem plain = new ActionItem(new Messages(""), false, (javax.swing.Icon) null, runs::incrementAndGet);
        MouseContext context = Gui.onEdt(() -> {
            frame = new JFrame();
            frame.setSize(200, 200);
            frame.setVisible(true);
            // Separator, sub, separator, plain: the leading separator has no entry before it.
            return new MouseContext(frame.getContentPane(), ItemLists.of(List.of(MenuFactory.separator(), sub, MenuFactory.separator(), plain)), 10, 10);
        });
        Gui.waitFor(frame::isShowing);
        Gui.onEdt(context::invoke);
        Gui.waitFor(() -> MenuSelectionManager.defaultManager().getSelectedPath().length > 0);
        JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
        // Three components: the leading separator is dropped, leaving the sub menu, one separator
        // and plain.
        assertEquals(3, menu.getComponentCount());
        assertTrue(menu.getComponent(0) instanceof JMenu);
        assertTrue(menu.getComponent(1) instanceof JPopupMenu.Separator);
        Gui.onEdt(() -> ((JMenuItem) menu.getComponent(2)).doClick());
        // Clicking plain runs its action once.
        assertEquals(1, runs.get());
        // The sub menu's own action runs its default child, which raises the count to 2.
        sub.getAction().run();
        assertEquals(2, runs.get());
    }
}
