package unnamed;

/** What a camera change of a view announces: a new camera position or a new screen scale. */
public enum CameraEvent {
    CHANGE_CAMERA_POSITION, CHANGE_SCREEN_SCALE
}
