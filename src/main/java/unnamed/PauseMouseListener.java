package unnamed;

/** The hover of another button of the zoom mini-view (see ZoomInMouseListener). */
class PauseMouseListener extends ZoomInMouseListener {

    PauseMouseListener(ZoomPanel panel) {
        super(panel);
    }
}
