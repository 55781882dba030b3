package unnamed;

/** What a view lets the user change besides moving (see CaptureSource.enableCapability). */
public enum Capability {
    CHANGE_CAMERA_FIELD_OF_VIEW;
}
