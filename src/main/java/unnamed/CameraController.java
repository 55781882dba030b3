package unnamed;

/**
 * How the mouse drives the views' cameras: the zoom speed and direction of the picture views and
 * of the 3D views, as the navigation settings set them (the saved settings at first).
 */
public class CameraController {

    private int zoomSpeed = MouseSettings.getZoomSpeed();
    private boolean zoomInvert = MouseSettings.isZoomInvert();
    private int zoomSpeed3D = DisplayScale.getZoomSpeed();
    private boolean zoomInvert3D = DisplayScale.isZoomInvert();

    public int getZoomSpeed() {
        return zoomSpeed;
    }

    public void setZoomSpeed(int zoomSpeed) {
        this.zoomSpeed = zoomSpeed;
    }

    public boolean isZoomInvert() {
        return zoomInvert;
    }

    public void setZoomInvert(boolean zoomInvert) {
        this.zoomInvert = zoomInvert;
    }

    public int getZoomSpeed3D() {
        return zoomSpeed3D;
    }

    public void setZoomSpeed3D(int zoomSpeed3D) {
        this.zoomSpeed3D = zoomSpeed3D;
    }

    public boolean isZoomInvert3D() {
        return zoomInvert3D;
    }

    public void setZoomInvert3D(boolean zoomInvert3D) {
        this.zoomInvert3D = zoomInvert3D;
    }
}
