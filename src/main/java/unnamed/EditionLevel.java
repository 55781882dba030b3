package unnamed;

/** shell */
public enum EditionLevel {
}
