package unnamed;

/** shell */
public enum LicenseEdition {
}
