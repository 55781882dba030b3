package unnamed;

/** The steps of a view's camera that its overlay buttons make: a tenth of its distance sideways, up or down, forwards or back. */
public enum MoveAction {
    MOVE_RIGHT(1, 0, 0), MOVE_LEFT(-1, 0, 0), MOVE_UP(0, 1, 0), MOVE_DOWN(0, -1, 0), MOVE_FORWARD(0, 0, 1),
    MOVE_BACKWARD(0, 0, -1);

    /** The step, as a part of the distance from the eye to the centre. */
    private static final double STEP = 0.1;

    private final int right;
    private final int up;
    private final int forward;

    MoveAction(int right, int up, int forward) {
        this.right = right;
        this.up = up;
        this.forward = forward;
    }

    /** Moves the camera of the view by the step. */
    public void apply(CaptureSource source) {
        if (source != null) {
            source.getCamera().step(right * STEP, up * STEP, forward * STEP);
        }
    }
}
