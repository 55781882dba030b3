package unnamed;

import annotations.Nullable;

/** A page loaded from a model file ({@link PageReader}): an entry of the file, under its parent page, with its label. */
public class Page {
    @Nullable
    private final Page parent;
    private final Entry entry;
    private String label = "";

    public Page(@Nullable Page parent, Entry entry) {
        this.parent = parent;
        this.entry = entry;
    }

    public Entry getEntry() {
        return entry;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
