package unnamed;

/** The built-in point colour presets, smallest points first: point size, opacity in percent, colouring on. */
public enum ColorPresetKind implements ColorPreset {
    SMALL(2, 0, true),
    MEDIUM(6, 0, true),
    POWERFUL(12, 0, true);

    private String label = name();
    private int depth;
    private int offset;
    private boolean enabled;

    ColorPresetKind(int depth, int offset, boolean enabled) {
        this.depth = depth;
        this.offset = offset;
        this.enabled = enabled;
    }

    @Override
    public String getName() {
        return label;
    }

    @Override
    public void setName(String name) {
        label = name;
    }

    @Override
    public int getDepth() {
        return depth;
    }

    @Override
    public void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public ColorPreset findMatchingPreset() {
        return this;
    }
}
