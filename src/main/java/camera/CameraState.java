package camera;

public class CameraState {
}
