package unnamed;

public class ImageReader2 {
}
