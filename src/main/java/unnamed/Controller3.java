package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JFrame;

/**
 * The controller of one shape tab of the shape-catalog window (MainFrame.2): the shapes of its
 * catalog that pass the tab's filter. Settings4 pairs shapes across every tab's members.
 */
public class Controller3 {
	private final Predicate<BaseShape> filter;
	private Catalog catalog;

	public Controller3(Workspace context, JFrame owner, Predicate<BaseShape> filter) {
		this.filter = filter;
	}

	public void setCatalog(Catalog catalog) {
		this.catalog = catalog;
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
}
