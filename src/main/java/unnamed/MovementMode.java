package unnamed;

/** How a view's eye moves: it stays at its place (a panorama turns around it) or travels. */
public enum MovementMode {
    STATIONNARY,
    FREE;
}
