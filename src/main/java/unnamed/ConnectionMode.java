package unnamed;

/** shell */
public enum ConnectionMode {
}
