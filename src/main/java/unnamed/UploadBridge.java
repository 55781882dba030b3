package unnamed;

public class UploadBridge {
}
