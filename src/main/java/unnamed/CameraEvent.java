package unnamed;

public enum CameraEvent {
}
