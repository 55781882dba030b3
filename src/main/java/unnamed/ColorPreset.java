package unnamed;

/**
 * A point colour preset: point size (depth), opacity in percent (offset) and whether colouring is on.
 * The settings panel calls size and opacity by those names.
 */
public interface ColorPreset {

    String getName();

    void setName(String name);

    int getDepth();

    void setDepth(int depth);

    int getOffset();

    void setOffset(int offset);

    boolean isEnabled();

    void setEnabled(boolean enabled);

    /** The built-in preset with the same values, else this one. */
    ColorPreset findMatchingPreset();

    default ColorPreset matchingPreset() {
        return findMatchingPreset();
    }

    default int getSize() {
        return getDepth();
    }

    default void setSize(int size) {
        setDepth(size);
    }

    default int getAlpha() {
        return getOffset();
    }

    default void setAlpha(int alpha) {
        setOffset(alpha);
    }
}
