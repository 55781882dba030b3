package unnamed;

/** shell */
public enum LicenseBackend {
}
