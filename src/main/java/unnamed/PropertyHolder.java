package unnamed;

/** Values of a shape kept for a move (what it was when the move began), with the shape they belong to. */
public class PropertyHolder extends Config {

    private final Object owner;

    public PropertyHolder(Config values, Object owner) {
        super(values);
        this.owner = owner;
    }

    /** The shape the values belong to. */
    public Object getOwner() {
        return owner;
    }
}
