package unnamed;

/** What the root of a selection tree ({@link SelectionTreeModel}) stands for: nothing to show but its children. */
public class SelectionRoot {

    @Override
    public String toString() {
        return "";
    }
}
