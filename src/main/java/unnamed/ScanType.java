package unnamed;

/** Kinds of scan a view can show: plain scans, UHD scans, and scans with UHD detail. */
public enum ScanType {
    SCAN, UHD, SCANUHD
}
