package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JFrame;

/**
 * The controller of one shape tab of the shape-catalog window (MainFrame5): the shapes of its
 * catalog that pass the tab's filter, as the data tree its table shows. Settings4 pairs shapes
 * across every tab's members. Told of model changes, it rebuilds the tree and redraws the table.
 */
public class Controller3 implements Selectable {
	private final Predicate<BaseShape> filter;
	private Catalog catalog;
	private final TreeNode3 root = new TreeNode3();
	private DataTable table;

	public Controller3(Workspace context, JFrame owner, Predicate<BaseShape> filter) {
		this.filter = filter;
	}

	public void setCatalog(Catalog catalog) {
		this.catalog = catalog;
		rebuild();
	}

	/** The data tree of the tab: one item a shape that passes the filter. */
	public TreeNode3 getTreeNode() {
		return root;
	}

	public void setTable(DataTable table) {
		this.table = table;
	}

	/** The shapes of the catalog (every archive, deep) that pass the filter. */
	public List<BaseShape> getMembers() {
		List<BaseShape> members = new ArrayList<>();
		forEach(members::add);
		return members;
	}

	/** Runs the action on each shape of the catalog that passes the filter. */
	public void forEach(Consumer<BaseShape> action) {
		if (catalog == null) {
			return;
		}
		catalog.getRoot().forEach(entry -> {
			if (entry instanceof BaseShape shape && (filter == null || filter.test(shape))) {
				action.accept(shape);
			}
		});
	}

	/** Fills the data tree anew with the shapes that pass the filter. */
	private void rebuild() {
		root.clearItems();
		forEach(shape -> root.addItem(new NodeTransferable(shape)));
	}

	@Override
	public void onModelChanged(ModelEvent event) {
		rebuild();
		if (table != null && table.getTreeTableModel() instanceof TreeModelData model) {
			model.setTree(root, null);
		}
		Settings4.markIndexDirty();
	}
}
