package unnamed;

public enum VolumeUnit implements Conversion.Unit {
    ;
    public double getScale() { return 1; }
}
