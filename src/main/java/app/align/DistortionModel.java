package app.align;

/** The lens model of a camera's distortion coefficients. */
public enum DistortionModel {
    FISHEYE
}
