package unnamed;

/** How the 3D camera moves: flying freely, walking at eye height, or looking down from above. */
public enum NavigationMode {
    FLY, WALK, BIRDS_EYE
}
