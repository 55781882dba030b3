package unnamed;

/** shell */
public enum LicenseField {
}
