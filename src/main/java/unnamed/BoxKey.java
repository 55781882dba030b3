package unnamed;

/** The columns of a boxed shape's frame: the world components of its three axes, and its size. */
public enum BoxKey implements Column {
    DIR_X_X, DIR_X_Y, DIR_X_Z,
    DIR_Y_X, DIR_Y_Y, DIR_Y_Z,
    DIR_Z_X, DIR_Z_Y, DIR_Z_Z,
    WIDTH, DEPTH, HEIGHT;

    @Override
    public ValueType getType() {
        return ValueType.GENERIC;
    }
}
