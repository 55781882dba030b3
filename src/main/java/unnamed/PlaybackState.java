package unnamed;

/** The states of the 4D playback clock, and its two directions. */
public enum PlaybackState {
    PLAY,
    PAUSE,
    STOP,
    FORWARD,
    BACKWARD
}
