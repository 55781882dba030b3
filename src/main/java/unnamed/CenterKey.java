package unnamed;

/** The columns of the world coordinates of a shape's centre. */
public enum CenterKey implements Column {
    CENTER_X, CENTER_Y, CENTER_Z;

    @Override
    public ValueType getType() {
        return ValueType.GENERIC;
    }
}
