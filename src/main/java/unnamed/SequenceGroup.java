package unnamed;

import java.util.ArrayList;
import java.util.List;

/** A group of page folders of the 4D window's document ({@link Document3#getGroups()}). */
public class SequenceGroup {

    private final String name;
    private final List<SequenceFolder> folders = new ArrayList<>();
    private boolean active = true;

    public SequenceGroup(String name) {
        this.name = name;
    }

    /** Whether the group shows in the tree selector. */
    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<SequenceFolder> getFolders() {
        return folders;
    }

    @Override
    public String toString() {
        return name;
    }
}
