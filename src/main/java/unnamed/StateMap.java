package unnamed;

/** The extra state of a shape (what {@link BaseShape#getExtraConfig} gives), as a copy restores it. */
public class StateMap extends Config {

    public StateMap(Config values) {
        super(values);
    }
}
