package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a selection tree ({@link SelectionTreeModel}): what it stands for (a group, a folder), whether it is
 * checked (the folder holds the page) and whether it may be chosen.
 */
public class SelectionNode {

    private final Object value;
    private boolean checked;
    private final boolean selectable;
    private final List<SelectionNode> children = new ArrayList<>();

    public SelectionNode(Object value, boolean checked, boolean selectable) {
        this.value = value;
        this.checked = checked;
        this.selectable = selectable;
    }

    public Object getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public List<SelectionNode> getChildren() {
        return children;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
