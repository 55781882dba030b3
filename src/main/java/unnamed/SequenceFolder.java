package unnamed;

import java.util.List;

/**
 * A folder of a sequence group of the 4D window's document: the pages (sequences) kept in it. A page is moved
 * between the folders of the tree selector ({@link PageActions#showTreeSelector}).
 */
public class SequenceFolder {

    private final String name;
    private final List<CameraSequence> sequences;
    private final boolean selectable;

    public SequenceFolder(String name, List<CameraSequence> sequences, boolean selectable) {
        this.name = name;
        this.sequences = sequences;
        this.selectable = selectable;
    }

    /** Whether a page may be put in the folder. */
    public boolean isSelectable() {
        return selectable;
    }

    /** The pages in the folder. */
    public List<CameraSequence> getSequences() {
        return sequences;
    }

    @Override
    public String toString() {
        return name;
    }
}
