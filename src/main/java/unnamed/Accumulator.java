package unnamed;

/** A mutable double that lambdas add to (a running sum). */
public class Accumulator {

    private double value;

    public Accumulator(double start) {
        this.value = start;
    }

    public double get() {
        return value;
    }

    public void set(double value) {
        this.value = value;
    }
}
