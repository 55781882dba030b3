package app.align;

import geometry.Matrix2;

/** A calibrated shot: its id, the id of the image it stands for, its rotation (3x3, row by row) and its position. */
public class CalibrationEntry {

    private final int id;
    private final int imageId;
    private final double[] rotation;
    private final double[] translation;

    public CalibrationEntry(int id, int imageId, double[] rotation, double[] translation) {
        this.id = id;
        this.imageId = imageId;
        this.rotation = rotation.clone();
        this.translation = translation.clone();
    }

    public int getId() {
        return id;
    }

    public int getImageId() {
        return imageId;
    }

    /** The shot's pose: its rotation and position as one transform. */
    public Matrix2 getPose() {
        double[] r = rotation, t = translation;
        return new Matrix2(new double[] {
            r[0], r[1], r[2], t[0],
            r[3], r[4], r[5], t[1],
            r[6], r[7], r[8], t[2],
            0, 0, 0, 1});
    }
}
