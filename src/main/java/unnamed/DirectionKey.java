package unnamed;

/** The columns of the world directions of a shape's axes (x, y and z axis, each by its parts). */
public enum DirectionKey implements Column {
    DIR_X_X, DIR_X_Y, DIR_X_Z, DIR_Y_X, DIR_Y_Y, DIR_Y_Z, DIR_Z_X, DIR_Z_Y, DIR_Z_Z;

    @Override
    public ValueType getType() {
        return ValueType.GENERIC;
    }
}
