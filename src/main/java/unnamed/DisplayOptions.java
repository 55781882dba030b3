package unnamed;

/** Display tuning kept with the graphics settings: the number of items the views show at once. */
public final class DisplayOptions {

    public static int count = 1000;

    private DisplayOptions() {
    }
}
