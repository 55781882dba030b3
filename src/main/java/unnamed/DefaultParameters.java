/*
 * Holds a mutable light preset made of a label and three integers (count, size, limit), and can
 * map itself back onto a matching predefined preset. Every constructor sets the fields through the
 * overridable setters. The defaults are count 1, size 5 and limit 10, with a label decoded once in
 * the static initializer. findPreset walks the LightPresetKind values and returns the first whose
 * three numbers equal this object's, ignoring the label, or returns this object when none match.
 */
package unnamed;

public final class DefaultParameters implements LightPreset {
    
    private String label;
    private int count;
    private int size;
    private int limit;
    
    /**
     * Delegates to the three-argument constructor, so a new instance gets count 1, size 5, limit
     * 10 and the default label.
     */
    public DefaultParameters() {
        this(1, 5, 10);
    }
    
    public DefaultParameters(int count, int size, int limit) {
        // defaultName is assigned by the static block during class initialization, which finishes
        // before any constructor runs, so the label is already decoded here.
        setLabel(defaultName);
        setCount(count);
        setSize(size);
        setLimit(limit);
    }
    
    /**
     * Copies the other preset's four values through this class's setters; the label string
     * reference is shared, not duplicated.
     */
    public DefaultParameters(LightPreset other) {
        setLabel(other.getLabel());
        setCount(other.getCount());
        setSize(other.getSize());
        setLimit(other.getLimit());
    }
    
    private static final String defaultName;
    
    
    @Override
    public String getLabel() {
        return label;
    }
    
    @Override
    public void setLabel(String label) {
        this.label = label;
    }
    
    @Override
    public int getCount() {
        return count;
    }
    
    @Override
    public void setCount(int count) {
        this.count = count;
    }
    
    @Override
    public int getSize() {
        return size;
    }
    
    @Override
    public void setSize(int size) {
        this.size = size;
    }
    
    @Override
    public int getLimit() {
        return limit;
    }
    
    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }
    
    /**
     * Returns the text that Messages.get resolves for the label, rather than the raw label.
     */
    @Override
    public String toString() {
        return Messages.get(label);
    }
    
    // Decodes the default label
    static {
        // Each character is XORed with the fixed key 25 and with a mask chosen by its position
        // modulo 7, so position 8 uses the mask for case 1.
        final char[] chars = "".toCharArray();
        int offset = 0;
        final int key = 25;
        do {
            if (offset >= chars.length) break;
            int mask;
            switch (offset % 7) {
                case 0:
                    mask = 69;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 83;
                    break;
                case 3:
                    mask = 125;
                    break;
                case 4:
                    mask = 4;
                    break;
                case 5:
                    mask = 20;
                    break;
                default:
                    mask = 22;
                    break;
            }
            chars[offset] ^= key ^ mask;
            ++offset;
        } while (offset < chars.length);
        // Interning makes the result the pooled instance of that text.
        defaultName = new String(chars).intern();
    }
    
    @Override
    public LightPreset findPreset() {
        final String[] flags = RuntimeFlags.current();
        final LightPresetKind[] custom = LightPresetKind.values();
        int index = 0;
        // Without flags the bounds are checked before the first preset is compared
        if (flags == null && index >= custom.length) {
            return this;
        }
        do {
            final LightPreset preset = custom[index];
            final boolean sameCount = preset.getCount() == getCount();
            final boolean sameSize = preset.getSize() == getSize();
            final boolean sameLimit = preset.getLimit() == getLimit();
            if (sameCount && sameSize && sameLimit) {
                return preset;
            }
            ++index;
        } while (index < custom.length);
        return this;
    }
    
}
