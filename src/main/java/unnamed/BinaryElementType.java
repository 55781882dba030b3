package unnamed;

/** The kind of a {@link BinaryElement}, for telling elements apart at run time. */
public enum BinaryElementType {
    UNDEFINED
}
