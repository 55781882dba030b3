package unnamed;

/** How the mouse turns the picture view: smoothly while dragging, or step by step (manual). */
public enum RotationMode {
    SMOOTH,
    MANUAL
}
