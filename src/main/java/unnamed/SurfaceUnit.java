package unnamed;

public enum SurfaceUnit implements Conversion.Unit {
    ;
    public double getScale() { return 1; }
}
