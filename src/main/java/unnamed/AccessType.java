package unnamed;

/** shell */
public enum AccessType {
}
