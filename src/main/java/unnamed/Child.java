package unnamed;

/** An entry a tree element adds to a menu (TreeElement.getChildren). */
public interface Child {
}
