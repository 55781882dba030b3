package unnamed;

/** The modes of a view's captures: from the scanner, in UHD, or both. */
public enum CaptureMode {
    SCAN,
    UHD,
    SCANUHD;
}
