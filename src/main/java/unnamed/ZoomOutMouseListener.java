package unnamed;

/** The hover of another button of the zoom mini-view (see ZoomInMouseListener). */
class ZoomOutMouseListener extends ZoomInMouseListener {

    ZoomOutMouseListener(ZoomPanel panel) {
        super(panel);
    }
}
