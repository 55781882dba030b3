package app.image;

/** Pixel layout of an image frame made from a picture: the first (standard) layout, or a depth map's. */
public enum ImageFormat {
    FORMAT_V1,
    DEPTH
}
