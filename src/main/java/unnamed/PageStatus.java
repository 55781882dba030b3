package unnamed;

/** Where a picture of the project stands: not converted yet, or cut into its tiles where it lies (raw). */
public enum PageStatus {
    UNCONVERTED,
    LOC_RAW
}
