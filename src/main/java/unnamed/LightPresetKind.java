package unnamed;

/**
 * The built-in light presets, weakest first: a light's radius, intensity and softness, kept with the
 * graphics settings, and the count (depth), size (width) and limit (spacing) the point display's
 * settings panel offers them with.
 */
public enum LightPresetKind implements LightPreset {
    SMALL(5f, 0.5f, 0.5f, 2, 10, 10),
    MEDIUM(10f, 1f, 0.5f, 5, 25, 25),
    POWERFUL(20f, 2f, 0.5f, 10, 50, 50);

    private float radius;
    private float intensity;
    private float softness;
    private String label = name();
    private int count;
    private int size;
    private int limit;

    LightPresetKind(float radius, float intensity, float softness, int count, int size, int limit) {
        this.radius = radius;
        this.intensity = intensity;
        this.softness = softness;
        this.count = count;
        this.size = size;
        this.limit = limit;
    }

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

    @Override
    public LightPreset findPreset() {
        return this;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public float getSoftness() {
        return softness;
    }

    public void setSoftness(float softness) {
        this.softness = softness;
    }
}
