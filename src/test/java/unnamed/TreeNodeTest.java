package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

/** TreeNode: the nodes of a Workbook2 over a catalog; paths, the item found again, serialize and selection. */
class TreeNodeTest {

    private static Archive archive(Archive parent, String name) {
        // Builds an archive with no owner, named and hung under the given parent.
        Archive archive = new Archive((OwnerInfo) null);
        archive.setName(name, false);
        parent.addChild(archive);
        return archive;
    }

    /** A node of an open context's catalog: its path, its archive found again by id, its data tree. */
    @Test
    void nodesOfAnOpenCatalog() {
        AppContext5 context = new AppContext5("", null);
        // The context is opened so a node can find its archive again by id. It is closed in
        // finally so no later test sees it open.
        AppContext4.getInstance().open(context);
        try {
            Catalog catalog = context.getCatalog();
            Archive site = archive(catalog.getRoot(), "site");
            Archive scan = archive(site, "scan");
            Archive notes = archive(catalog.getRoot(), "notes");
            notes.addEntry(new ShapeGroup());
            Workbook2 book = new Workbook2(catalog);
            TreeNode node = book.findNode(scan.getId());
            // The segments run from the catalog root down to the node.
            assertEquals(List.of(catalog.getRoot().getName(), "site", "scan"), node.getPathSegments(null));
            assertEquals("sitescan", node.getPath()); // the separator is blank
            // After clearItem the node holds only the id. getItem resolves the id through the open
            // context.
            node.clearItem();
            assertSame(scan, node.getItem()); // found again in the context of the catalog
            assertSame(context, AppContext4.forNode(node));

            TreeNode3 data = book.getRoot().serialize(true);
            List<TreeNode3> children = data.getChildren();
            assertEquals(2, children.size()); // folders first, then items
            // Serializing reuses the book's nodes: each child wraps the same node that findNode
            // returns.
            assertSame(book.findNode(site.getId()), children.get(0).getItem().getNode());
            assertSame(book.findNode(notes.getId()), children.get(1).getItem().getNode());
            // The notes folder carries its single entry as a child.
            assertEquals(1, children.get(1).getChildren().size()); // the entry of notes
        } finally {
            AppContext4.getInstance().close(context);
        }
    }

    /** Picking a node selects its archive and tells the view; an event on the root goes to the view's node. */
    @Test
    void selectionGoesThroughTheRoot() {
        Catalog catalog = new Catalog();
        Archive site = archive(catalog.getRoot(), "site");
        Archive scan = archive(site, "scan");
        Workbook2 book = new Workbook2(catalog);
        ViewSettings2 view = new ViewSettings2("", null);
        // Handling the event selects the archive in the catalog and records its id in the view.
        book.findNode(scan.getId()).handleEvent(view, true);
        assertSame(scan, catalog.getSelected());
        assertEquals(scan.getId(), view.getNodeId());
        // An event on the root is resolved through the view's node id, here site, not through the
        // root itself.
        view.setNodeId(site.getId());
        book.getRoot().handleEvent(view, true);
        assertSame(site, catalog.getSelected());
    }

    /** Without an open context for its catalog, a node that let go of its archive has none. */
    @Test
    void noContextNoItem() {
        Catalog catalog = new Catalog();
        Archive site = archive(catalog.getRoot(), "site");
        TreeNode node = new Workbook2(catalog).findNode(site.getId());
        // No context is open for this catalog, so once the node lets go of its archive it cannot
        // look it up again.
        node.clearItem();
        assertNull(node.getItem());
        assertEquals("", node.getName());
    }
}
