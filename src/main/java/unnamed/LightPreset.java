package unnamed;

/**
 * A light preset of the point display: the count (depth), the size (width) and the limit (spacing)
 * of its light. The settings panel calls them by depth, width and spacing.
 */
public interface LightPreset {

    String getLabel();

    void setLabel(String label);

    int getCount();

    void setCount(int count);

    int getSize();

    void setSize(int size);

    int getLimit();

    void setLimit(int limit);

    /** The built-in preset with the same values, else this one. */
    LightPreset findPreset();

    default LightPreset matchingPreset() {
        return findPreset();
    }

    default int getDepth() {
        return getCount();
    }

    default void setDepth(int depth) {
        setCount(depth);
    }

    default int getWidth() {
        return getSize();
    }

    default void setWidth(int width) {
        setSize(width);
    }

    default int getSpacing() {
        return getLimit();
    }

    default void setSpacing(int spacing) {
        setLimit(spacing);
    }
}
