package unnamed;

/** shell */
public enum Entitlement {
}
