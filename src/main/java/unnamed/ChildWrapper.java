package unnamed;

/** A menu entry that only shows its text (a tree node's child listed in a menu). */
public class ChildWrapper extends ActionItem {

    public ChildWrapper(Messages label) {
        super(label, (String) null, null);
    }
}
