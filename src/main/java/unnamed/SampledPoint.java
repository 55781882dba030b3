package unnamed;

/** An export point made from a sample: its position, intensity, time, ids and value. */
public class SampledPoint extends ExportPoint {
    public SampledPoint(ColorSample sample) {
        super(sample.getX(), sample.getY(), sample.getZ());
        this.intensity = sample.getIntensity();
        this.time = sample.getTime();
        this.id = sample.getId();
        this.key = sample.getKey();
        this.view = sample.getView();
        this.primitive = sample.getPrimitive();
        this.value = sample.value;
    }
}
