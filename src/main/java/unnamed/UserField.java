package unnamed;

/** shell */
public enum UserField {
}
