package unnamed;

/** The built-in light presets, weakest first: a light's radius, intensity and softness, kept with the graphics settings. */
public enum LightPresetKind {
    SMALL(5f, 0.5f, 0.5f),
    MEDIUM(10f, 1f, 0.5f),
    POWERFUL(20f, 2f, 0.5f);

    private float radius;
    private float intensity;
    private float softness;

    LightPresetKind(float radius, float intensity, float softness) {
        this.radius = radius;
        this.intensity = intensity;
        this.softness = softness;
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
