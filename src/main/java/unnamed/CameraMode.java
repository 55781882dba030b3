package unnamed;

/** How the camera moves to a shape it is sent to: it looks at it (LOOKAT), or it stays (NOP). */
public enum CameraMode {
    LOOKAT,
    NOP
}
