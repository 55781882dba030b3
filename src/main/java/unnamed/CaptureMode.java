package unnamed;

public enum CaptureMode {
}
