package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The view actions of the group browser's context menu: hide, show and isolate the selection in every view. */
class ViewActionMenuTest {

    @AfterEach
    void close() throws Exception {
        Gui.closeAll();
    }

    /** Runs the enabled entries of the action's submenu (SHOW, HIDE, ISOLATE follow LOCATE in the menu). */
    private static void run(List<ListItem> menu, ActionKind kind) throws Exception {
        // The submenu is picked by the enum's ordinal, so the menu order must follow ActionKind's
        // order.
        SubMenu actions = (SubMenu) menu.get(kind.ordinal());
        // Only enabled entries are run; a disabled one would not act for its view.
        Gui.onEdt(() -> actions.getEntries().stream().filter(ListItem::isEnabled).forEach(e -> e.getAction().run()));
    }

    @Test
    void theSelectionIsHiddenShownAndIsolated(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Catalog catalog = Session.getOptions().getCatalog();
        Segment pipe = new Segment();
        Segment valve = new Segment();
        catalog.getArchive(Category.DacElements).addEntry(pipe);
        catalog.getArchive(Category.DacElements).addEntry(valve);
        // A folder other than the items' own is selected.
        Session.getInstance().select(catalog.getArchive(Category.ImportedFiles)); // the folder worked in
        Directory root = Session.getInstance().getProject().getModel().getRoot();
        Directory node = new Directory(null);
        node.setArchive(new Archive((OwnerInfo) null));
        // An extra group in the project's data gives ISOLATE something other than the selection to
        // hide.
        root.addSubdirectory(node); // a group of the project's data
        List<ListItem> menu = SelectionMenuProviderTest.menu(SelectionMenuProviderTest.browser(workspace, List.of(pipe, valve)));

        run(menu, ActionKind.HIDE);
        // Hiding reaches every view kind: the 3D view, the map, and the POV property.
        assertFalse(pipe.isDrawn(DrawMode.DRAWN_IN_3D));
        assertFalse(valve.isDrawn(DrawMode.DRAWN_IN_MAP));
        assertEquals(false, pipe.getProperties().get(ViewType.POV.name()));

        run(menu, ActionKind.SHOW);
        assertTrue(pipe.isDrawn(DrawMode.DRAWN_IN_3D));
        assertEquals(true, valve.getProperties().get(ViewType.POV.name()));

        run(menu, ActionKind.ISOLATE);
        // Isolating hides the other group in the 3D view while the selection stays drawn.
        assertEquals(false, node.getArchive().getProperties().get(ViewType.VIEW3D.name()));
        assertTrue(pipe.isDrawn(DrawMode.DRAWN_IN_3D));
    }
}
