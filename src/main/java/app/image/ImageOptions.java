package app.image;

/** The options the program's resources are made with: the program's one image factory. */
public class ImageOptions extends ImageFactory {

    ImageOptions() {
    }
}
