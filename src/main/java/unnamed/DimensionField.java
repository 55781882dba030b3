package unnamed;

/** The dimensions of an item of a list (pipes, beams...), usable as columns of the list's assembly. */
public enum DimensionField implements Column {
    DIAMETER,
    LENGTH;

    @Override
    public ValueType getType() {
        return ValueType.LENGTH;
    }
}
