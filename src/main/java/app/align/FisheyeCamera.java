package app.align;

import org.opencv.calib3d.Calib3d;
import org.opencv.core.Mat;
import org.opencv.core.MatOfFloat;
import org.opencv.core.MatOfPoint2f;

/** A camera: its matrix (focal lengths, principal point) and its lens distortion in the given model. */
public class FisheyeCamera {

    private final Mat cameraMatrix;
    private final MatOfFloat distortion;
    private final DistortionModel model;

    public FisheyeCamera(Mat cameraMatrix, MatOfFloat distortion, DistortionModel model) {
        this.cameraMatrix = cameraMatrix;
        this.distortion = distortion;
        this.model = model;
    }

    public DistortionModel getModel() {
        return model;
    }

    /** The image points (pixels, taken at the given scale of the calibrated size) as normalized, undistorted coordinates. */
    public MatOfPoint2f undistort(MatOfPoint2f points, float scale) {
        MatOfPoint2f full = new MatOfPoint2f();
        org.opencv.core.Core.multiply(points, new org.opencv.core.Scalar(scale, scale), full);
        MatOfPoint2f out = new MatOfPoint2f();
        Mat k = new Mat();
        cameraMatrix.convertTo(k, org.opencv.core.CvType.CV_64F);
        Mat d = new Mat();
        distortion.convertTo(d, org.opencv.core.CvType.CV_64F);
        Calib3d.fisheye_undistortPoints(full, out, k, d);
        return out;
    }
}
