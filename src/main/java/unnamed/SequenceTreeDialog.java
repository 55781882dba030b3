package unnamed;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

/** A dialog showing a selection tree (the groups and folders a page may be put in) as a tree table. */
public class SequenceTreeDialog extends JDialog {

    private static final long serialVersionUID = 1L;

    private final JXTreeTable treeTable;

    public SequenceTreeDialog(JFrame owner, SelectionTreeModel model, String title) {
        super(owner, title);
        treeTable = new JXTreeTable(model);
        treeTable.setRootVisible(false);
        treeTable.expandAll();
        getContentPane().add(new JScrollPane(treeTable), BorderLayout.CENTER);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(owner);
    }

    public JXTreeTable getTreeTable() {
        return treeTable;
    }
}
