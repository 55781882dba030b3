package unnamed;

/** Which kinds of scan are meant: standard scans, UHD scans, or both. */
public enum ScanMode {
    SCAN,
    UHD,
    SCANUHD;

    /** Standard scans only (file filters). */
    public static final ScanMode SCAN_ONLY = SCAN;
    /** UHD scans only (file filters). */
    public static final ScanMode UHD_ONLY = UHD;
    /** Both kinds (file filters). */
    public static final ScanMode BOTH = SCANUHD;
}
