package unnamed;

public enum Currency implements Conversion.Unit {
    ;
    public double getScale() { return 1; }
}
