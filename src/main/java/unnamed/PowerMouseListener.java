package unnamed;

/** The hover of another button of the zoom mini-view (see ZoomInMouseListener). */
class PowerMouseListener extends ZoomInMouseListener {

    PowerMouseListener(ZoomPanel panel) {
        super(panel);
    }
}
