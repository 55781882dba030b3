package unnamed;

import geometry.Matrix2;

/** A picture's state kept before a change (its status and placement), to return to it when the change fails. */
public final class ImageState {

    /** No state kept: returning to it changes nothing. */
    public static final ImageState UNDEFINED = new ImageState(null, null);

    final PageStatus status;
    final Matrix2 transform;

    ImageState(PageStatus status, Matrix2 transform) {
        this.status = status;
        this.transform = transform;
    }
}
