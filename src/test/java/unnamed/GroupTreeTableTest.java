package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tree of the catalog's groups: its icon renderer, and the rule for moving entries into a group. */
class GroupTreeTableTest {

    @Test
    void theGroupsShowTheirEntriesIconsAndTakeEntriesWhereTheGroupAllowsIt(@TempDir Path home) throws Exception {
        AppContext3 workspace = Gui.workspace(home);
        Catalog catalog = Session.getOptions().getCatalog();
        Segment pipe = new Segment();
        pipe.setName("pipe-7", false);
        catalog.getArchive(Category.DacElements).addEntry(pipe);
        Directory bin = catalog.getArchive(Category.RecycleBin).getDirectory();
        ImageIcon icon = new ImageIcon(new BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB));
        Config icons = new Config().set("name", new Config().set("pipe-7", icon));
        GroupTreeTable tree = Gui.onEdt(() -> new GroupTreeTable(workspace,
                new TreeModelData(AppContext4.getInstance().getPanel(PanelType.GROUP_STRUCTURE), new String[] {"name"}),
                Settings.current, false, 5, null, null, new ArrayList<>(), icons));

        Component cell = Gui.onEdt(() -> tree.getTreeCellRenderer().getTreeCellRendererComponent(new JTree(),
                tree.getTreeModel().findNode(pipe, null), false, false, true, 0, false));
        assertTrue(Gui.findAll((Container) cell, JLabel.class).stream().anyMatch(label -> label.getIcon() == icon));

        assertFalse(tree.canMergeInto(List.of(pipe), bin));
        bin.getArchive().setFlag(8, true);
        assertTrue(tree.canMergeInto(List.of(pipe), bin));
        Gui.onEdt(tree::refresh);
        ModelRoot group = (ModelRoot) tree.getTreeModel().findNode(pipe, null).getParent();
        assertSame(bin, group.getTransferable().getNode());
    }
}
