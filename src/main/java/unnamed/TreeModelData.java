package unnamed;

import java.util.List;

import org.jdesktop.swingx.treetable.DefaultTreeTableModel;

/**
 * The model of the program's tree tables (project, columns, selections...): a SwingX tree table
 * model whose columns are named. Its constructors take the first-commit data tree TreeNode3, which is
 * not in the build yet; they are added with it.
 */
public class TreeModelData extends DefaultTreeTableModel {

    /** The names of the model's columns, in order. */
    public String[] getColumnNames() {
        List<?> ids = this.columnIdentifiers;
        String[] names = new String[ids == null ? 0 : ids.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(ids.get(i));
        }
        return names;
    }
}
