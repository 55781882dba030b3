package unnamed;

/** A folder of the project offered for the batch import, and whether it is chosen. */
public class FolderItem {

    private final String name;
    private boolean selected;

    public FolderItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
