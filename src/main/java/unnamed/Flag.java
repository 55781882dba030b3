package unnamed;

/** A boolean that lambdas can set (a mutable flag). */
public class Flag {
    private volatile boolean value;

    public Flag(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public boolean isSet() {
        return value;
    }

    public void set(boolean value) {
        this.value = value;
    }
}
