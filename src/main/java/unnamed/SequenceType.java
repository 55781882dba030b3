package unnamed;

/** The kind of a camera sequence that {@link CameraPointDialog} sets: a camera sequencer. */
public enum SequenceType {
    Sequenceur_Camera
}
