package unnamed;

/** Where a menu of tree elements is opened (TreeElement.getChildren). */
public interface MenuContext {
}
