package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import geometry.Point34;
import geometry.Transform;
import geometry.Vector2;

import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LinkPickerFrameTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    private static Task3 task(PageNode page, String name, Account element, Budget2 path) {
        Task3 task = new Task3(page);
        page.addItem(task);
        task.setName(name);
        task.setElement(element);
        task.setSchedule(path);
        return task;
    }

    /** An item of a page picked, added to the links' table and linked to the frame's item on OK. */
    @Test
    void itemsOfThePageAreLinked(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Document3 document = new Document3(workspace);
        // The view is a Swing component, so it is built on the event thread.
        Selection view = Gui.onEdt(() -> new Selection(workspace, ViewInfo.MANUAL, false, ""));
        PageNode page = new PageNode(1, "", "", 0L, new Transform());
        Budget2 path = new Budget2();
        // The 4_000 given here is what the links' table shows in its sixth column for a linked
        // item.
        path.addTransition(0, new Vector2(1, 0, 0), 0, new Vector2(0, 0, 1), new Point34(), 4_000, "");
        Task3 item = task(page, "lift", view, path);
        task(page, "pour", view, path);
        Task3 other = task(page, "cure", view, path);

        LinkPickerFrame frame = Gui.onEdt(() -> {
            LinkPickerFrame f = new LinkPickerFrame("", document, item);
            f.pack();
            f.setVisible(true);
            return f;
        });
        List<JButton> buttons = Gui.findAll(frame.getContentPane(), JButton.class).stream()
                .filter(b -> b.getClass() == JButton.class).toList();
        JComboBox<?> choice = Gui.findAll(frame.getContentPane(), JComboBox.class).get(0);
        // The choice lists the page's other items and leaves out the frame's own: three items less
        // "lift" gives 2.
        assertEquals(2, choice.getItemCount());
        // The frame's item has no links yet, so its table starts empty.
        assertEquals(0, frame.table.getRowCount());

        // the third item chosen and added to the table, then OK links the frame's item under it
        Gui.onEdt(() -> {
            choice.setSelectedItem("cure");
            // The second plain button adds the chosen item to the table; the third, pressed below,
            // is OK.
            buttons.get(1).doClick();
        });
        assertEquals(List.of(other), frame.getLinkedItems());
        assertEquals("cure", frame.table.getValueAt(0, 1));
        assertEquals(4_000L, frame.table.getValueAt(0, 5));
        Gui.onEdt(() -> buttons.get(2).doClick());
        assertFalse(frame.isVisible());
        // Linking puts the frame's item in the chosen item's links, not the other way round.
        assertEquals(List.of(item), other.getLinks());

        // opened again on the linking item, its link is listed
        LinkPickerFrame again = Gui.onEdt(() -> new LinkPickerFrame("", document, other));
        // The frame lists links on construction, without being shown.
        assertEquals(1, again.table.getRowCount());
        assertSame(item, again.getLinkedItems().get(0));
    }
}
