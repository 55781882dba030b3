package render;

import java.awt.Graphics2D;

/**
 * The state of a painting into an image or a printed page: the graphics painted into. A view paints
 * itself into it at an offset (the mini-views of a page).
 */
public class CameraState {

    private final Graphics2D graphics;

    public CameraState(Graphics2D graphics) {
        this.graphics = graphics;
    }

    public Graphics2D getGraphics() {
        return graphics;
    }
}
